/*
 * Lists review meetings, and each row shows labelled meeting fields above a nested list of its
 * topics, built by a fresh ReviewMeetingCaseAdapter on every bind. Each meeting row packs its
 * time, place and people into one SwhLog object that its topic rows share. Taps inside a topic row
 * go to the outer adapter's two listener fields, which are read at tap time, so listeners may be
 * set before or after the list appears; a null listener makes the tap do nothing. Callbacks carry
 * the meeting row's layout position captured at bind time, not the topic's index.
 */
package com.valleno.core.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valleno.core.R;
import com.valleno.core.bean.ReviewMeetingBean;
import com.valleno.core.bean.SwhLogBean;

import java.util.List;

public class ReviewMeetingAdapter extends BaseQuickAdapter<ReviewMeetingBean.SwhyBean.DataBean, BaseViewHolder> {

    private OnClickYtId onClickYtId;
    private OnClickViewSwhLog onClickViewSwhLog;

    public ReviewMeetingAdapter(List<ReviewMeetingBean.SwhyBean.DataBean> data) {
        super(R.layout.mhd_item_review_meeting, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewMeetingBean.SwhyBean.DataBean item) {

        // The divider view is hidden above the first row only.
        if (helper.getLayoutPosition() == 0){
            helper.setVisible(R.id.view, false);
        }else {
            helper.setVisible(R.id.view, true);
        }

        helper.setText(R.id.tv_hymc, getContext().getResources().getString(R.string.meeting_name)+item.getHymc());
        helper.setText(R.id.tv_hyKssj,getContext().getResources().getString(R.string.meeting_start_time)+item.getHyKssj());
        // A null or empty end time removes the end-time line entirely (gone, not merely
        // invisible), so the card shrinks.
        if ("".equals(item.getHyJssj()) || item.getHyJssj() == null){
            helper.setGone(R.id.tv_hyJssj,true);
        }else {
            helper.setText(R.id.tv_hyJssj,getContext().getResources().getString(R.string.meeting_end_time)+item.getHyJssj());
            helper.setGone(R.id.tv_hyJssj,false);
        }
        helper.setText(R.id.tv_hydd,getContext().getResources().getString(R.string.meeting_place)+item.getHydd());
        helper.setText(R.id.tv_aprName,getContext().getResources().getString(R.string.name_of_the_arranger)+item.getAprName());
        helper.setText(R.id.tv_zcrName,getContext().getResources().getString(R.string.host_name)+item.getZcrName());
        helper.setText(R.id.tv_tlryName,getContext().getResources().getString(R.string.name_of_discussant)+item.getTlryName());
        //ReviewMeetingCaseAdapter
        SwhLogBean.SwhLog swhLog = new SwhLogBean.SwhLog();
        // One SwhLog per meeting bind holds the shared meeting details; topic rows later write
        // their own id and topic name into this same object.
        swhLog.setStartTime(item.getHyKssj());
        swhLog.setEndTime(item.getHyJssj());
        swhLog.setLocation(item.getHydd());
        swhLog.setReportName(item.getAprName());
        swhLog.setHostName(item.getZcrName());
        swhLog.setAttendName(item.getTlryName());


        // This is rebuilt on every bind from the meeting's topics, its current layout position,
        // its isSelect flag and its conversion text, so a row recycled to a new position gets a
        // new nested adapter.
        ReviewMeetingCaseAdapter reviewMeetingCaseAdapter = new ReviewMeetingCaseAdapter(item.getYtxx(),helper.getLayoutPosition(),item.isSelect(),item.getConversion(), swhLog);
        RecyclerView rvCase = helper.getView(R.id.rv_case);
        rvCase.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCase.setAdapter(reviewMeetingCaseAdapter);
    }

    /**
     * This may be called after the list is shown, because the handlers read the field only when
     * tapped.
     */
    public void setOnClickYtId(OnClickYtId onClickYtId) {
        this.onClickYtId = onClickYtId;
    }

    public void setOnClickViewSwhLog(OnClickViewSwhLog onClickViewSwhLog) {
        this.onClickViewSwhLog = onClickViewSwhLog;
    }

    public interface OnClickYtId {
        void onYtId(String id, int position);
    }

    public interface OnClickViewSwhLog {
        void onViewSwhLog(SwhLogBean.SwhLog swhLog, int position);
    }

    /**
     * This is a non-static inner class, so its click handlers can read the outer adapter's
     * listener fields.
     */
    class ReviewMeetingCaseAdapter extends BaseQuickAdapter<ReviewMeetingBean.SwhyBean.DataBean.YtxxBean, BaseViewHolder> {

        /**
         * This holds the outer meeting's layout position at bind time and is passed unchanged to
         * both callbacks.
         */
        int position;
        String isSelect;
        String conversion;
        SwhLogBean.SwhLog swhLog;

        public ReviewMeetingCaseAdapter(List<ReviewMeetingBean.SwhyBean.DataBean.YtxxBean> data, int position,String isSelect,String conversion, SwhLogBean.SwhLog swhLog) {
            super(R.layout.mhd_item_review_case, data);
            this.position = position;
            this.isSelect = isSelect;
            this.conversion = conversion;
            this.swhLog = swhLog;
        }

        @Override
        protected void convert(BaseViewHolder helper, ReviewMeetingBean.SwhyBean.DataBean.YtxxBean item) {

            // With no case attached, the whole case block is gone. Otherwise each case field shows
            // with its label when non-null and is removed when null, so a row can show any subset
            // of fields.
            if (item.getCaseX() != null){
                helper.setGone(R.id.fragment_content,false);
                if (item.getCaseX().getAh() != null) {
                    helper.setText(R.id.tv_ah, getContext().getResources().getString(R.string.case_number)+item.getCaseX().getAh());
                    helper.setGone(R.id.tv_ah,false);
                }else {
                    helper.setGone(R.id.tv_ah,true);
                }
                if (item.getCaseX().getCaseName() != null) {
                    helper.setText(R.id.tv_caseName, getContext().getResources().getString(R.string.case_name)+item.getCaseX().getCaseName());
                    helper.setGone(R.id.tv_caseName,false);
                }else {
                    helper.setGone(R.id.tv_caseName,true);
                }
                if (item.getCaseX().getAy() != null) {
                    helper.setText(R.id.tv_ay,getContext().getResources().getString(R.string.cause_of_the_case)+item.getCaseX().getAy());
                    helper.setGone(R.id.tv_ay,false);
                }else {
                    helper.setGone(R.id.tv_ay,true);
                }
                if (item.getCaseX().getLarq() != null) {
                    helper.setText(R.id.tv_larq,getContext().getResources().getString(R.string.date_of_filing)+item.getCaseX().getLarq());
                    helper.setGone(R.id.tv_larq,false);
                }else {
                    helper.setGone(R.id.tv_larq,true);
                }
                if (item.getCaseX().getCbfy() != null) {
                    helper.setText(R.id.tv_cbfy,getContext().getResources().getString(R.string.cheng_method_Institute)+item.getCaseX().getCbfy());
                    helper.setGone(R.id.tv_cbfy,false);
                }else {
                    helper.setGone(R.id.tv_cbfy,true);
                }
                if (item.getCaseX().getDsr() != null) {
                    helper.setText(R.id.tv_dsr,getContext().getResources().getString(R.string.parties)+item.getCaseX().getDsr());
                    helper.setGone(R.id.tv_dsr,false);
                }else {
                    helper.setGone(R.id.tv_dsr,true);
                }
                if (item.getCaseX().getSaay() != null) {
                    helper.setText(R.id.tv_saay,getContext().getResources().getString(R.string.reason_for_acceptance)+item.getCaseX().getSaay());
                    helper.setGone(R.id.tv_saay,false);
                }else {
                    helper.setGone(R.id.tv_saay,true);
                }
                if (item.getCaseX().getAjly() != null) {
                    helper.setText(R.id.tv_ajly,getContext().getResources().getString(R.string.source_of_the_case)+item.getCaseX().getAjly());
                    helper.setGone(R.id.tv_ajly,false);
                }else {
                    helper.setGone(R.id.tv_ajly,true);
                }
            }
            else {
                helper.setGone(R.id.fragment_content,true);
            }

            helper.setText(R.id.tv_ytmc, getContext().getResources().getString(R.string.topic_name)+item.getYtmc());
            helper.setText(R.id.tv_ytlbName, getContext().getResources().getString(R.string.topic_category)+item.getYtlbName());
            // This text is a fixed label; the topic id itself is not displayed.
            helper.setText(R.id.tv_ytId, getContext().getResources().getString(R.string.meeting_file_examine));
            helper.getView(R.id.tv_view_swh_log).setOnClickListener(
                    view -> {
                        if (onClickViewSwhLog != null){
                            // The swhLog object is shared by all topic rows of the meeting, so the
                            // id and topic name are written just before the callback. The receiver
                            // therefore sees the tapped topic's values on that same instance.
                            swhLog.setId(item.getYtId());
                            swhLog.setIssue(item.getYtmc());
                            onClickViewSwhLog.onViewSwhLog(swhLog, position);
                        }
                    }
            );
            helper.getView(R.id.tv_examine).setOnClickListener(
                    view -> {
                        // The examine button reports only the topic id and the meeting position.
                        // It can be tapped only when isSelect is neither "0" nor "1", because
                        // otherwise it is gone.
                        if (onClickYtId != null){
                            onClickYtId.onYtId(item.getYtId(), position);
                        }
                    }
            );
            // isSelect picks the action area. "0" shows the plain conversion label. "1" shows a
            // label built from three strings, with the conversion value between the second and
            // third. Any other value, null included, hides the conversion text and shows the
            // examine button.
            if ("0".equals(isSelect)){
                helper.getView(R.id.tv_conversion).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_examine).setVisibility(View.GONE);
                helper.setText(R.id.tv_conversion,getContext().getResources().getString(R.string.conversion));
            }else if ("1".equals(isSelect)){
                helper.getView(R.id.tv_conversion).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_examine).setVisibility(View.GONE);
                helper.setText(R.id.tv_conversion,
                        getContext().getResources().getString(R.string.conversion_a)+
                                getContext().getResources().getString(R.string.conversion_b)+
                                        conversion+getContext().getResources().getString(R.string.conversion_c));

            }else {
                // The text is reset even though the view is hidden, so a recycled row never keeps
                // an earlier composed label.
                helper.setText(R.id.tv_conversion, getContext().getResources().getString(R.string.conversion));
                helper.getView(R.id.tv_conversion).setVisibility(View.GONE);
                helper.getView(R.id.tv_examine).setVisibility(View.VISIBLE);
            }

        }
    }
}
