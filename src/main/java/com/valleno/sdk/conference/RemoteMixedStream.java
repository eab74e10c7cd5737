package com.valleno.sdk.conference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The conference's mix of streams; its observers hear of layout changes and of a change of the
 * mix's active audio input (the "activeInput" field: the id of the stream now heard).
 */
public final class RemoteMixedStream extends RemoteStream {

    RemoteMixedStream(JSONObject record) {
        super(record);
    }

    @Override
    void updated(String field, Object value) {
        if ("activeInput".equals(field)) {
            for (StreamObserver observer : observers) {
                if (observer instanceof RemoteMixedStreamObserver) {
                    ((RemoteMixedStreamObserver) observer).onActiveAudioInputChange(String.valueOf(value));
                }
            }
            return;
        }
        if (!"video.layout".equals(field) || !(value instanceof JSONArray)) {
            super.updated(field, value);
            return;
        }
        JSONArray layout = (JSONArray) value;
        List<Region> regions = new ArrayList<>();
        for (int i = 0; i < layout.length(); i++) {
            regions.add(new Region(layout.optJSONObject(i)));
        }
        for (StreamObserver observer : observers) {
            if (observer instanceof RemoteMixedStreamObserver) {
                ((RemoteMixedStreamObserver) observer).onLayoutChange(regions);
            }
        }
    }

    public interface RemoteMixedStreamObserver extends StreamObserver {
        void onLayoutChange(List<Region> regions);

        void onActiveAudioInputChange(String audioInputStreamId);
    }

    /**
     * Where one stream is shown in the mix: parameters holds the area's left, top, width and
     * height as "n/d" fractions.
     */
    public static final class Region {
        public final String regionId;
        public final String streamId;
        public final HashMap<String, String> parameters = new HashMap<>();

        Region(JSONObject region) {
            streamId = region.optString("stream");
            JSONObject shape = region.optJSONObject("region");
            regionId = shape == null ? "" : shape.optString("id");
            JSONObject area = shape == null ? null : shape.optJSONObject("area");
            for (Iterator<String> keys = area == null ? null : area.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                parameters.put(key, area.optString(key));
            }
        }
    }
}
