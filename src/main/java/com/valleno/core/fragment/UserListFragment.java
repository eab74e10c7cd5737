/*
 * Hosts a user tab and a queue tab as two child fragments in one container, switched by a radio
 * group, and forwards room events (join, leave, user edits, camera commands) to them. The queue
 * list and user list it reads and edits live on HomeActivity as mListQueues and mListUser, so the
 * tab labels from titleSize always reflect those shared lists plus the stored roomMa. init must
 * run before the other public methods, because it binds the views and creates both child
 * fragments; until then most calls do nothing or skip their child fragment.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;

import java.util.List;

public class UserListFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private FriendListFragment friendListFragment;
    private QueuesBoxFragment queuesBoxFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    RadioButton rb_back;
    RadioButton rbMyFile;
    RadioButton rbOthersFiles;
    TextView tvTitle;
    RadioGroup rgContent;
    View viewOthersFiles;
    View viewMyFile;
    LinearLayout ll_line;

    private UserListFragmentListener userListFragmentListener;
    private String roomMa;

    private void initView(View view) {
        rb_back = view.findViewById(R.id.rb_back);  //返回键
        tvTitle = view.findViewById(R.id.tv_title); //标题
        rbMyFile = view.findViewById(R.id.rb_my_file);  //用户列表
        rbOthersFiles = view.findViewById(R.id.rb_others_files);    //连麦列表
        rgContent = view.findViewById(R.id.rg_content);
        viewMyFile = view.findViewById(R.id.view_my_file);
        viewOthersFiles = view.findViewById(R.id.view_others_files);
        ll_line = view.findViewById(R.id.ll_line);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_user_list;
    }

    @Override
    protected void init(View view) {
        initView(view);
        tvTitle.setText(R.string.user);
        fragmentManager = getChildFragmentManager();
        queuesBoxFragment = new QueuesBoxFragment();
        friendListFragment = new FriendListFragment();
        // Both children are added once to the same container and later only shown or hidden, so
        // switching tabs keeps each child's state instead of recreating it; the friend list starts
        // visible.
        fragmentManager.beginTransaction().add(R.id.fragment_content, friendListFragment).add(R.id.fragment_content, queuesBoxFragment).show(friendListFragment).hide(queuesBoxFragment).commit();
        initQueue();
        rb_back.setOnClickListener(this);
        rgContent.setOnCheckedChangeListener(this);

        // The listener is told only after the children exist, so a caller reacting to it can
        // already feed them data.
        if (userListFragmentListener != null) {
            userListFragmentListener.onFriendList();
        }
    }

    private void initQueue() {
        //参数控制 limitQueue 0 开启连麦 1 关闭连麦
        if ("1".equals(((HomeActivity) getActivity()).limitQueue) || "".equals(((HomeActivity) getActivity()).limitQueue) ||  ((HomeActivity) getActivity()).limitQueue ==null) {
            rgContent.setVisibility(View.GONE);
            ll_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // A fresh transaction is started on each change, since a committed transaction cannot be
        // committed again.
        transaction = fragmentManager.beginTransaction();
        if (checkedId == R.id.rb_my_file) {
            // The underline views under each tab are swapped along with the visible child.
            viewMyFile.setVisibility(View.VISIBLE);
            viewOthersFiles.setVisibility(View.INVISIBLE);
            transaction.show(friendListFragment).hide(queuesBoxFragment);
        } else if (checkedId == R.id.rb_others_files) {
            transaction.show(queuesBoxFragment).hide(friendListFragment);
            viewOthersFiles.setVisibility(View.VISIBLE);
            viewMyFile.setVisibility(View.INVISIBLE);

        }
        transaction.commit();
    }

    public void titleSize() {
        if ((HomeActivity) getActivity()==null){
            return;
        }
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            rbMyFile.setText(getString(R.string.user) + "[" + ((HomeActivity) getActivity()).mListUser.size() + "/" + roomMa + "]");
            if (((HomeActivity) getActivity()).mListQueues.size() > 0) {
                rbOthersFiles.setText(getString(R.string.row_wheat_list) + "[" + ((HomeActivity) getActivity()).mListQueues.size() + "]");
            } else {
                rbOthersFiles.setText(getString(R.string.row_wheat_list));
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_back) {
            // Hands control back to the parent VideoFragment with a fixed position argument of 3.
            switchFragment(false, 3);
        }
    }


    //切换
    public void switchFragment(boolean isLeft, int position) {
        ((VideoFragment) getParentFragment()).switchFragment(isLeft, position, "");
    }

    //type    0 mic  1 limitAudio 2 name 3 head 5 publishAudio
    public void editUser(int type, String id, String value) {
        // Nothing is applied before init has created the friend list; for type 0, value "1" also
        // adds the user to the queue while "0" and "2" remove them, and types other than 0, 1, 2,
        // 3 and 5 are ignored.
        if (friendListFragment != null) {
            if (type == 0) {
                friendListFragment.onMic(id, value);
                if ("0".equals(value)) {
                    removeQueues(id);
                } else if ("1".equals(value)) {
                    addQueues(id);
                } else if ("2".equals(value)) {
                    removeQueues(id);
                }
            } else if (type == 1) {
                friendListFragment.limitAudio(id, value);
            } else if (type == 2) {
                friendListFragment.userName(id, value);
            } else if (type == 3) {
                friendListFragment.headImg(id, value);
            } else if (type == 5) {
                friendListFragment.publishAudio(id,value);
            }
        }
    }

    public void friendFile(List<UsersBean> mListUser, String roomMa) {
        //add 好友
        if (friendListFragment != null) {
            // The data is not pushed directly: the friend list gets a callback that loads
            // mListUser and roomMa when it fires.
            friendListFragment.setFriendListFragmentListener(() -> friendListFragment.userList(mListUser, roomMa));
        }
        queuesList();

        // roomMa is stored before titleSize so the new value shows in the user tab label.
        this.roomMa = roomMa;

        titleSize();
    }

    public void setFriendListFragmentListener(UserListFragmentListener listFragmentListener) {
        this.userListFragmentListener = listFragmentListener;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void onLeave(UsersBean usersBean) {
        if (friendListFragment != null) {
            friendListFragment.onLeave(usersBean);
        }
        // A leaving user is also dropped from the queue, which refreshes the labels as well.
        if (usersBean != null){
            removeQueues(usersBean.getId());
        }

        titleSize();
    }

    public void onJoin(List<UsersBean> newUserList) {
        if (friendListFragment != null) {
            friendListFragment.onJoin(newUserList);
        }
        titleSize();
    }

    public void queuesList(){
        //连麦列表
        if (queuesBoxFragment != null) {
            // Like friendFile, this only registers a callback for the queue fragment to load its
            // list later.
            queuesBoxFragment.setFriendListFragmentListener(() -> queuesBoxFragment.queuesList());
        }
    }


    public void addQueues(String id) {
        if ((HomeActivity) getActivity()==null){
            return;
        }
        for (int i = 0; i < ((HomeActivity) getActivity()).mListUser.size(); i++) {
            if (id.equals(((HomeActivity) getActivity()).mListUser.get(i).getId())) {
                LogUtils.i("======isServer  "+((HomeActivity) getActivity()).mListUser.get(i).getUserType());
                // A user whose type matches ConstUtil.isServer jumps to the front of the queue;
                // others are appended at the end.
                if (ConstUtil.isServer.equals(((HomeActivity) getActivity()).mListUser.get(i).getUserType())) {
                    ((HomeActivity) getActivity()).mListQueues.add(0, ((HomeActivity) getActivity()).mListUser.get(i));
                } else {
                    ((HomeActivity) getActivity()).mListQueues.add(((HomeActivity) getActivity()).mListUser.get(i));
                }
                break;
            }
        }

        // Removes later duplicates by id, keeping the first occurrence, so a server user moved to
        // the front replaces their older entry. Example: queue [A, B], server B added gives [B, A,
        // B]; at i=0, j=2 matches B and is removed, leaving [B, A]. An id not found in mListUser
        // adds nothing.
        for (int i = 0; i < ((HomeActivity) getActivity()).mListQueues.size() - 1; i++) {
            for (int j = ((HomeActivity) getActivity()).mListQueues.size() - 1; j > i; j--) {
                if (((HomeActivity) getActivity()).mListQueues.get(j).getId().equals(((HomeActivity) getActivity()).mListQueues.get(i).getId())) {
                    ((HomeActivity) getActivity()).mListQueues.remove(j);
                }
            }
        }

        if (queuesBoxFragment != null) {
            queuesBoxFragment.adapterNotify();
        }
        titleSize();
    }

    public void removeQueues(String uid) {
        if ((HomeActivity) getActivity()==null){
            return;
        }
        // A null or empty uid changes nothing; only the first matching entry is removed, and the
        // adapter is refreshed only when something was removed, while the labels are refreshed in
        // every case past the activity check.
        if (((HomeActivity) getActivity()).mListQueues != null && uid != null && !"".equals(uid)){
            for (int i = 0; i < ((HomeActivity) getActivity()).mListQueues.size(); i++) {
                if (uid.equals(((HomeActivity) getActivity()).mListQueues.get(i).getId())) {
                    ((HomeActivity) getActivity()).mListQueues.remove(i);
                    if (queuesBoxFragment != null) {
                        queuesBoxFragment.adapterNotify();
                    }
                    break;
                }
            }
        }
        titleSize();
    }
    public void camCmd(String cmd){
        // Camera commands are passed to the queue fragment unchanged.
        if (queuesBoxFragment != null) {
            queuesBoxFragment.camCmd(cmd);
        }
    }
    public interface UserListFragmentListener {
        void onFriendList();
    }

}
