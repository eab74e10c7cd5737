/*
 * Read-only reply tree: sendUserID at the top, then o, then remotePipe holding pipeList and ports.
 * Any level is null when the reply omits it.
 */
package com.valleno.core.bean;

import java.util.List;

/**
 * getRemotePipe reply of a cmdUser: the sender and, in o, its pipes and comma-separated ports.
 */
public class RemotePipeBean {
    private String sendUserID;
    private OBean o;

    public String getSendUserID() {
        return sendUserID;
    }

    public OBean getO() {
        return o;
    }

    public static class OBean {
        private PipeBean remotePipe;

        public PipeBean getRemotePipe() {
            return remotePipe;
        }

        public static class PipeBean {
            /**
             * Each entry pairs a name with v, both strings. The list may be null, so check it
             * before iterating.
             */
            private List<PipeListBean> pipeList;
            /**
             * A single string; split(",") yields one string per port.
             */
            private String ports;

            public List<PipeListBean> getPipeList() {
                return pipeList;
            }

            public String getPorts() {
                return ports;
            }

            public static class PipeListBean {
                private String name;
                private String v;

                public String getName() {
                    return name;
                }

                public String getV() {
                    return v;
                }
            }
        }
    }
}
