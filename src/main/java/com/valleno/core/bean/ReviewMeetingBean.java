/*
 * Maps a meeting-list response nested under the "swhy" key. The wrapper has a code and message and
 * a list of DataBean meetings. Each meeting holds its fields as strings plus a list of YtxxBean
 * topics, and each topic has a CaseBean read from the JSON key "case". The SerializedName
 * annotation shows Gson does the mapping, and Gson by default reads and writes fields directly, so
 * accessor names do not affect parsing.
 */
package com.valleno.core.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReviewMeetingBean {
    /**
     * Outer object that holds the whole response; it is null when the JSON has no "swhy" key.
     */
    private SwhyBean swhy;

    public SwhyBean getSwhy() {
        return swhy;
    }

    public void setSwhy(SwhyBean swhy) {
        this.swhy = swhy;
    }

    public static class SwhyBean {
        /**
         * code : 200
         * message : 获取成功
         * data : 会议列表
         */

        private String code;
        /**
         * Status text to go with code; both are strings, so the sample code "200" must be compared
         * as text or parsed first.
         */
        private String message;
        /**
         * Meeting entries in response order; null when the response has no data array.
         */
        private List<DataBean> data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One meeting. Empty sample values such as aprName come through as "" rather than null
         * when the server sends empty strings.
         */
        public static class DataBean {
            /**
             * aprId : 15
             * aprName :
             * conversion :
             * hyId : 115
             * hyJssj : 2022/2/28 18:30:00
             * hyKssj : 2022/2/24 10:11:55
             * hydd : 第1人民法庭
             * hymc : 合议庭
             * isSelect :
             * tlryId :
             * tlryName :
             * ytxx : 议题列表
             * zcrName :
             */

            private String aprId;
            private String aprName;
            private String conversion;
            private String hyId;
            /**
             * End and start times are raw slash-separated date-time text, so sorting or comparing
             * them needs parsing first.
             */
            private String hyJssj;
            private String hyKssj;
            private String hydd;
            private String hymc;
            /**
             * Selection flag kept as a String; it is blank in the sample.
             */
            private String isSelect;
            private String tlryId;
            private String tlryName;
            private String zcrName;
            /**
             * Topics for this meeting; null when the entry has no ytxx array.
             */
            private List<YtxxBean> ytxx;

            public String getConversion() {
                return conversion;
            }

            public void setConversion(String conversion) {
                this.conversion = conversion;
            }

            /**
             * Getter named isSelect returns a String and the setter is setSelect; Gson maps the
             * field itself, so JSON parsing is unaffected.
             */
            public String isSelect() {
                return isSelect;
            }

            public void setSelect(String select) {
                isSelect = select;
            }

            public String getHydd() {
                return hydd;
            }

            public void setHydd(String hydd) {
                this.hydd = hydd;
            }

            public String getTlryId() {
                return tlryId;
            }

            public void setTlryId(String tlryId) {
                this.tlryId = tlryId;
            }

            public String getHyKssj() {
                return hyKssj;
            }

            public void setHyKssj(String hyKssj) {
                this.hyKssj = hyKssj;
            }

            public String getAprId() {
                return aprId;
            }

            public void setAprId(String aprId) {
                this.aprId = aprId;
            }

            public String getHyJssj() {
                return hyJssj;
            }

            public void setHyJssj(String hyJssj) {
                this.hyJssj = hyJssj;
            }

            public String getTlryName() {
                return tlryName;
            }

            public void setTlryName(String tlryName) {
                this.tlryName = tlryName;
            }

            public String getHymc() {
                return hymc;
            }

            public void setHymc(String hymc) {
                this.hymc = hymc;
            }

            public String getZcrName() {
                return zcrName;
            }

            public void setZcrName(String zcrName) {
                this.zcrName = zcrName;
            }

            public String getAprName() {
                return aprName;
            }

            public void setAprName(String aprName) {
                this.aprName = aprName;
            }

            public String getHyId() {
                return hyId;
            }

            public void setHyId(String hyId) {
                this.hyId = hyId;
            }

            public List<YtxxBean> getYtxx() {
                return ytxx;
            }

            public void setYtxx(List<YtxxBean> ytxx) {
                this.ytxx = ytxx;
            }

            public static class YtxxBean {
                /**
                 * case : 案件信息
                 * ytId : 1417
                 * ytlbName : 庭审
                 * ytmc : 法庭审
                 */

                @SerializedName("case")
                private CaseBean caseX;
                private String ytId;
                private String ytlbName;
                private String ytmc;

                public String getYtmc() {
                    return ytmc;
                }

                public void setYtmc(String ytmc) {
                    this.ytmc = ytmc;
                }

                public String getYtlbName() {
                    return ytlbName;
                }

                public void setYtlbName(String ytlbName) {
                    this.ytlbName = ytlbName;
                }

                public String getYtId() {
                    return ytId;
                }

                public void setYtId(String ytId) {
                    this.ytId = ytId;
                }

                /**
                 * Accessors use the field name caseX, not the JSON key.
                 */
                public CaseBean getCaseX() {
                    return caseX;
                }

                public void setCaseX(CaseBean caseX) {
                    this.caseX = caseX;
                }

                /**
                 * Case details, all strings; most are blank in the sample, with only ay, cbfy and
                 * larq filled.
                 */
                public static class CaseBean {
                    /**
                     * ah :
                     * ajly :
                     * ay : 诈骗罪
                     * caseName :
                     * cbfy : 第二法庭
                     * dsr :
                     * larq : 2022-02-23 11:14:04
                     * saay :
                     * sn :
                     */

                    private String ah;
                    private String ajly;
                    private String ay;
                    private String caseName;
                    private String cbfy;
                    private String dsr;
                    /**
                     * Dash-separated date-time text, unlike the slash format on DataBean's times,
                     * so one date pattern will not parse both.
                     */
                    private String larq;
                    private String saay;
                    private String sn;

                    public String getDsr() {
                        return dsr;
                    }

                    public void setDsr(String dsr) {
                        this.dsr = dsr;
                    }

                    public String getSaay() {
                        return saay;
                    }

                    public void setSaay(String saay) {
                        this.saay = saay;
                    }

                    public String getLarq() {
                        return larq;
                    }

                    public void setLarq(String larq) {
                        this.larq = larq;
                    }

                    public String getAh() {
                        return ah;
                    }

                    public void setAh(String ah) {
                        this.ah = ah;
                    }

                    public String getAy() {
                        return ay;
                    }

                    public void setAy(String ay) {
                        this.ay = ay;
                    }

                    public String getCaseName() {
                        return caseName;
                    }

                    public void setCaseName(String caseName) {
                        this.caseName = caseName;
                    }

                    public String getAjly() {
                        return ajly;
                    }

                    public void setAjly(String ajly) {
                        this.ajly = ajly;
                    }

                    public String getSn() {
                        return sn;
                    }

                    public void setSn(String sn) {
                        this.sn = sn;
                    }

                    public String getCbfy() {
                        return cbfy;
                    }

                    public void setCbfy(String cbfy) {
                        this.cbfy = cbfy;
                    }
                }
            }
        }
    }
}
