/*
 * Logs WebRTC video statistics for up to three streams through one process-wide instance. getStats
 * asks each non-null stream for an RTCStatsReport asynchronously, and each successful callback
 * passes the report to updateStats. updateStats turns cumulative byte and frame counters into
 * per-second rates by subtracting the values seen on the previous call. Those previous values live
 * in four fields shared by every callback of the same direction, so reports from different streams
 * feed one running baseline. Rates are divided by a fixed interval, so they match real per-second
 * figures only when getStats runs every STATS_INTERVAL_MS.
 */
package com.valleno.core.utils;

import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.base.Publication;
import com.valleno.sdk.conference.Subscription;

import java.math.BigInteger;
import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

public class ToObtainStateUtils {
    /**
     * Assumed spacing between two reports; updateStats divides counter deltas by this value
     * instead of measuring the elapsed time.
     */
    static final int STATS_INTERVAL_MS = 5000;
    /**
     * Cumulative totals from the last processed report, starting at zero, so the first report's
     * delta is its whole running total.
     */
    private BigInteger lastBytesSent;
    private BigInteger lastBytesReceived;
    private Long lastFrameDecoded;
    private Long lastFrameEncoded;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation runs that only once.
     */
    private static class SingletonHolder{
        private static ToObtainStateUtils INSTANCE = new ToObtainStateUtils();
    }

    private ToObtainStateUtils() {
        lastBytesSent = BigInteger.valueOf(0);
        lastBytesReceived = BigInteger.valueOf(0);
        lastFrameDecoded = Long.valueOf(0);
        lastFrameEncoded = Long.valueOf(0);
        init();
    }
    public static ToObtainStateUtils getInstance(){
        return SingletonHolder.INSTANCE;
    }
    public void init() {

    }

    /**
     * Returns at once, and the stats arrive later on the callbacks. pIsRecord picks outbound or
     * inbound counters for all three reports alike. Failures are dropped, which leaves the
     * baselines unchanged.
     */
    public void getStats(Publication pPublication, Subscription pSubscription, Publication localPub, boolean pIsRecord) {
        if (null != pPublication) {
            pPublication.getStats(new ActionCallback<RTCStatsReport>() {
                @Override
                public void onSuccess(RTCStatsReport result) {
                    LogUtils.i("publication　　本地发布　" + pIsRecord);
                    updateStats(result, pIsRecord);
                    Map<String, RTCStats> stats = result.getStatsMap();
                }

                @Override
                public void onFailure(OwtError error) {
                }
            });
        }

        if (null != localPub) {
            localPub.getStats(new ActionCallback<RTCStatsReport>() {
                @Override
                public void onSuccess(RTCStatsReport result) {
                    LogUtils.i("subscription　　屏幕共享　");
                    updateStats(result, pIsRecord);
                }

                @Override
                public void onFailure(OwtError error) {
                }
            });
        }

        if (null != pSubscription) {
            pSubscription.getStats(new ActionCallback<RTCStatsReport>() {
                @Override
                public void onSuccess(RTCStatsReport result) {
                    LogUtils.i("publication　　合流　");
                    updateStats(result, pIsRecord);
                }

                @Override
                public void onFailure(OwtError error) {
                }
            });
        }
    }

    /**
     * Scans one report, keeps the video RTP entry's counters and the video track's dimensions,
     * then logs a summary block. If several entries match, each one moves the baselines in turn
     * and the last one's values are printed.
     */
    private void updateStats(RTCStatsReport statsReport, boolean isRecord) {
        StringBuilder stats = new StringBuilder();
        stats.append(isRecord ? "\n--- OUTBOUND ---" : "\n--- INBOUND ---");

        // Extract stats from the received RTCStatsReport
        String codecId = null;
        long codecBW = 0;

        long frameHeight = 0;
        long frameWidth = 0;
        long bitsPerSecond = 0;
        long frameRate = 0;

        long durationInMs = STATS_INTERVAL_MS;
        for (RTCStats stat : statsReport.getStatsMap().values()) {
            // Video stats: find codec, frame rate, frame dimension and BW
            if (stat.getType().equals(isRecord ? "outbound-rtp" : "inbound-rtp") &&
                    stat.getMembers().get("mediaType").equals("video")) {
                codecId = (String)stat.getMembers().get("codecId");
                // Bandwidth
                if (isRecord) {
                    BigInteger bytesSent = (BigInteger) stat.getMembers().get("bytesSent");
                    // Difference from the previous report; the field then moves forward so the
                    // next call measures only the new bytes.
                    codecBW = bytesSent.longValue() - lastBytesSent.longValue();
                    lastBytesSent = bytesSent;
                } else {
                    BigInteger bytesReceived = (BigInteger) stat.getMembers().get("bytesReceived");
                    codecBW = bytesReceived.longValue() - lastBytesReceived.longValue();
                    lastBytesReceived = bytesReceived;
                }
                // Bytes to bits over a 5000 ms window: 625000 new bytes give 625000*8*1000/5000 =
                // 1000000 bit/s, printed as 1000kbps.
                bitsPerSecond = codecBW * 8 * 1000 / durationInMs;
                // Frame rate
                Long currentValue = (Long) stat.getMembers().get(isRecord ? "framesEncoded" : "framesDecoded");
                // Frames use the same window: 150 new frames give 150*1000/5000 = 30 frames per
                // second.
                frameRate = (currentValue - (isRecord ? lastFrameEncoded : lastFrameDecoded)) * 1000 / durationInMs;
                if (isRecord) {
                    lastFrameEncoded = currentValue;
                } else {
                    lastFrameDecoded = currentValue;
                }
            }
            // Frame dimension
            if (stat.getType().equals("track") &&
                    stat.getMembers().get("kind").equals("video")) {
                // Missing dimensions print as 0 instead of failing the cast.
                frameWidth = stat.getMembers().get("frameWidth") == null ? 0 : (long)stat.getMembers().get("frameWidth");
                frameHeight = stat.getMembers().get("frameHeight") == null ? 0 : (long)stat.getMembers().get("frameHeight");
            }
        }
        String codec = "";
        // Find codec string if we already found its RTCStats object by id
        if (null != codecId) {
            RTCStats codecStats = statsReport.getStatsMap().get(codecId);
            codec = (String) codecStats.getMembers().get("mimeType");
        }
        stats.append("\nCodec: " + codec);
        stats.append(
                "\nResolution: " + frameWidth + "x" + frameHeight);
        stats.append("\nBitrate: " + bitsPerSecond / 1000 + "kbps");
        stats.append("\nFrameRate: " + frameRate);
        LogUtils.i("statsReport  " + stats.toString()+"  "+isRecord);
    }

}
