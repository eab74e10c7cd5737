/*
 * Shows the activity's mListQueues and lets the user act on each queued user. init asks the
 * listener for the list through onFriendList, and queuesList binds an adapter directly over
 * mListQueues, so adapterNotify only has to redraw. The camera button toggles a user's mic through
 * camCmd, which looks the user up in mListUser. The record button sends editUser with onMic "0"
 * and an empty sn, drops the entry locally and has the parent UserListFragment update its title.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.adapter.QueuesBoxAdapter;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QueuesBoxFragment extends BaseFragment implements OnItemChildClickListener{
	private RecyclerView rv;
	private QueuesBoxAdapter adapter;
	private QueuesBoxFragmentListener queuesBoxFragmentListener;

	@Override
	protected int setView() {
		return R.layout.mhd_fragment_queues_box;
	}

	@Override
	protected void init(View view) {
		rv=(RecyclerView)findViewById(R.id.rv);
		// The listener must be set through setFriendListFragmentListener before init runs, or the
		// request is skipped.
		if (queuesBoxFragmentListener != null) {
			queuesBoxFragmentListener.onFriendList();
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * Needs rv from init; the adapter shares the activity's list, so later changes to it appear
	 * after adapterNotify.
	 */
	public void queuesList(){
		rv.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new QueuesBoxAdapter(((HomeActivity)getActivity()).mListQueues);
		adapter.setOnItemChildClickListener(this);
		rv.setAdapter(adapter);
	}
	/**
	 * Can be called from any thread: the redraw is posted to the UI thread, and is skipped after
	 * the activity is gone or before queuesList has built the adapter.
	 */
	public void adapterNotify(){
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(() -> {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		if (view.getId() == R.id.iv_vidicon) {
			camCmd(((HomeActivity)getActivity()).mListQueues.get(position).getId());
		} else if (view.getId() == R.id.iv_record) {
			JSONObject jsonDropUser = new JSONObject();
			try {
				jsonDropUser.put("onMic", "0");
				jsonDropUser.put("sn", "");
				((HomeActivity)getActivity()).sendObjectCmd("editUser", ((HomeActivity)getActivity()).mListQueues.get(position).getId(),((HomeActivity)getActivity()).mListQueues.get(position).getName(), jsonDropUser);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			((HomeActivity)getActivity()).mListQueues.remove(position);
			// The entry is removed after the command is sent, so the position still names the same
			// user when its id and name are read.
			adapterNotify();
			((UserListFragment)getParentFragment()).titleSize();
		}
	}

	/**
	 * Unknown ids do nothing. A user whose onMic is "2" gets downMic; otherwise onMic is sent,
	 * except in "train" mode with two or more remote streams, where a toast is shown instead.
	 */
	public void camCmd(String id) {
		UsersBean beanUser = getUserBean(id);
		if (beanUser != null) {
			if ("2".equals(beanUser.getOnMic())) {
				JSONObject jsonCmd = new JSONObject();
				try {
					jsonCmd.put("act", "downMic");
					((HomeActivity)getActivity()).sendUserObjectCmd("cmdUser", beanUser.getId(), jsonCmd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if ("train".equals(((HomeActivity)getActivity()).roomNavMode) && ((HomeActivity)getActivity()).vRemoteStreamsSize() >= 2) {
					ToolUtil.show(getActivity(), getString(R.string.mode_exceeded));
				} else {
					JSONObject jsonCmd = new JSONObject();
					try {
						jsonCmd.put("act", "onMic");
						((HomeActivity)getActivity()).sendUserObjectCmd("cmdUser", beanUser.getId(), jsonCmd);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Linear search of mListUser returning the first user with a matching id; null when detached,
	 * when the list is null or when no id matches.
	 */
	public UsersBean getUserBean(String userID){
		if(getActivity() != null && ((HomeActivity)getActivity()).mListUser != null){
			for(int i = 0; i<((HomeActivity)getActivity()).mListUser.size();i++){
				if(userID.equals(((HomeActivity)getActivity()).mListUser.get(i).getId())){
					return ((HomeActivity)getActivity()).mListUser.get(i);
				}
			}
		}
		return null;
	}

	public interface QueuesBoxFragmentListener {

		void onFriendList();
	}

	/**
	 * Sets the listener that init calls to request the list.
	 */
	public void setFriendListFragmentListener(QueuesBoxFragmentListener queuesBoxFragmentListener) {
		this.queuesBoxFragmentListener = queuesBoxFragmentListener;
	}
}
