/*
 * Shows the logged-in user's profile summary and a menu of account entries. layoutInit scales the
 * header and rows by RATE and fills the avatar, nickname, verification state and trade from the
 * user cached in ZFWAppContext. It also schedules UserProfileTask ten seconds later. That task
 * fetches fresh user data with the stored token and writes it back to ZFWAppContext. It then posts
 * EditProfileSuccEvent, which this fragment receives through its own EventBus handler to redraw.
 * The fragment stays registered with EventBus from onCreate to onDestroy, so login, logout and
 * profile-edit events posted elsewhere also update the header while it exists.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.profile;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.EditProfileSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.LoginSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.LogoutSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.UserResp;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.UpdateManager;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWMainActivity;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.message.MessageCenterFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.recommand.RecommandFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.settings.FeedbackFragment;

public class MineFragment extends ABaseFragment implements View.OnClickListener
{
    @ViewInject(id = R.id.imgBanner)
    ImageView imgBanner;

    @ViewInject(click = "onClick", id = R.id.imgPhoto)
    ImageView imgPhoto;

    @ViewInject(id = R.id.tvNickname)
    TextView tvNickname;

    @ViewInject(id = R.id.tvPhone)
    TextView tvPhone;

    @ViewInject(id = R.id.tvVertify)
    TextView tvVertify;

    @ViewInject(click = "onClick", id = R.id.layVertify)
    LinearLayout layVertify;

    @ViewInject(id = R.id.imgPlus)
    ImageView imgPlus;

    @ViewInject(click = "onClick", id = R.id.layMyTask)
    RelativeLayout layOrder;

    @ViewInject(click = "onClick", id = R.id.layPocket)
    RelativeLayout layPocket;

    @ViewInject(click = "onClick", id = R.id.layRank)
    RelativeLayout layRank;

    @ViewInject(click = "onClick", id = R.id.layProfile)
    RelativeLayout layProfile;

    @ViewInject(id = R.id.tvWorkType)
    TextView tvWorkType;

    @ViewInject(click = "onClick", id = R.id.layMessage)
    RelativeLayout layMessage;

    @ViewInject(click = "onClick", id = R.id.layGift)
    RelativeLayout layGift;

    @ViewInject(click = "onClick", id = R.id.laySetting)
    RelativeLayout laySetting;

    @ViewInject(click = "onClick", id = R.id.layVersion)
    RelativeLayout layVersion;

    @ViewInject(click = "onClick", id = R.id.layMenu)
    RelativeLayout layMenu;

    /**
     * Matches the register call in onCreate, so the bus stops delivering to this fragment once it
     * is destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Greenrobot EventBus finds the public onEvent methods below by their parameter type and
        // calls the matching one for each post while this fragment is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int inflateContentView()
    {
        return R.layout.fragment_mine;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate)
    {
        super.layoutInit(inflater, savedInstanceSate);

        // Sizes are applied before any user data and do not depend on login state.
        setUI();

        // A logged-out user keeps the layout defaults here; LoginSuccEvent fills the header later.
        if (ZFWAppContext.isLogedin())
        {
            // Any exception in this block is swallowed, so a failure at one step leaves the later
            // fields at their defaults. For example, when the user name is empty, a phone shorter
            // than 7 characters makes substring throw before the verification and trade texts are
            // set.
            try {
                ImageLoader.getInstance().displayImage(ZFWAppContext.getUser().getHead_pic_url(), imgPhoto, Constans.avatar_options);
                // With no user name, the nickname falls back to "工号" plus the phone from index 7
                // on; an 11-character phone keeps its last 4 characters.
                tvNickname.setText(StringUtils.empty(ZFWAppContext.getUser().getUser_name()) ? "工号" + ZFWAppContext.getUser().getPhone().substring(7) : ZFWAppContext.getUser().getUser_name());
                // The verification text and the badge image are both looked up from the same
                // user_state value.
                tvVertify.setText(ZFWAppContext.getVertifyState(ZFWAppContext.getUser().getUser_state()));
                imgPlus.setBackgroundResource(ZFWAppContext.getVertifyStateImg(ZFWAppContext.getUser().getUser_state()));

                if (StringUtils.notEmpty(ZFWAppContext.getUser().getProfession()))
                {
                    tvWorkType.setText(ZFWAppContext.getWorkType(ZFWAppContext.getUser().getProfession()));
                } else
                {
                    tvWorkType.setText("请选择工种");
                }
            }catch (Exception e){

            }
        }

        // Runs 10000 ms after layout and checks login again at that moment. A user who logs in
        // within that window still gets a fetch, and one who logged out does not. Each layoutInit
        // call schedules its own fetch.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if (ZFWAppContext.isLogedin())
                    new UserProfileTask().execute();
            }
        }, 10000);
    }

    /**
     * Rescales the header and menu rows from fixed design sizes by RATE, changing the existing
     * LayoutParams objects in place. Each value is truncated to int; for example, 180 * RATE with
     * RATE 0.5 gives a 90-pixel avatar. The casts require each view's parent to be the layout type
     * named; only imgPlus sits in a LinearLayout.
     */
    private void setUI()
    {
        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) layProfile.getLayoutParams();
        pl.height = (int) (420 * RATE);

        RelativeLayout.LayoutParams imgl = (RelativeLayout.LayoutParams) imgPhoto.getLayoutParams();
        imgl.width = (int) (180 * RATE);
        imgl.height = (int) (180 * RATE);
        imgl.setMargins(0, (int) (72 * RATE), 0, (int) (20 * RATE));

        RelativeLayout.LayoutParams layVertifyl = (RelativeLayout.LayoutParams) layVertify.getLayoutParams();
        layVertifyl.width = (int) (200 * RATE);
        layVertifyl.height = (int) (50 * RATE);
        layVertifyl.setMargins(0, (int) (20 * RATE), 0, (int) (20 * RATE));

        LinearLayout.LayoutParams plusl = (LinearLayout.LayoutParams) imgPlus.getLayoutParams();
        plusl.width = (int) (30 * RATE);
        plusl.height = (int) (30 * RATE);
        plusl.setMargins((int) (13 * RATE), 0, (int) (15 * RATE), 0);


        RelativeLayout.LayoutParams taskl = (RelativeLayout.LayoutParams) layOrder.getLayoutParams();
        taskl.height = (int) (Constans.BUTTON_HEIGHT * RATE);

        // The rank, gift and setting rows also get a 40-unit top margin, while the task, message
        // and version rows only get the shared button height.
        RelativeLayout.LayoutParams rankl = (RelativeLayout.LayoutParams) layRank.getLayoutParams();
        rankl.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        rankl.setMargins(0, (int) (40 * RATE), 0, 0);

        RelativeLayout.LayoutParams megl = (RelativeLayout.LayoutParams) layMessage.getLayoutParams();
        megl.height = (int) (Constans.BUTTON_HEIGHT * RATE);

        RelativeLayout.LayoutParams giftl = (RelativeLayout.LayoutParams) layGift.getLayoutParams();
        giftl.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        giftl.setMargins(0, (int) (40 * RATE), 0, 0);

        RelativeLayout.LayoutParams setl = (RelativeLayout.LayoutParams) laySetting.getLayoutParams();
        setl.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        setl.setMargins(0, (int) (40 * RATE), 0, 0);

        RelativeLayout.LayoutParams versionl = (RelativeLayout.LayoutParams) layVersion.getLayoutParams();
        versionl.height = (int) (Constans.BUTTON_HEIGHT * RATE);
     }

    @Override
    public void onClick(View v)
    {
        // The avatar, task and pocket entries switch the host activity's menu through
        // onMenuClicked with indexes 0, 1 and 2. The other rows open their own screens.
        switch (v.getId())
        {
            case R.id.imgPhoto:
                onMenuClicked(0, v);
                break;

            case R.id.layMyTask:
                onMenuClicked(1, v);
                break;

            case R.id.layPocket:
                onMenuClicked(2, v);
                break;

            case R.id.layRank:
                // Rank is launched from the activity, while the message, gift, setting and
                // verification rows are launched from this fragment with a request code.
                RankFragment.launch(getActivity());
                break;

            case R.id.layMessage:
                MessageCenterFragment.launch(this, 0);
                break;

            case R.id.layGift:
                RecommandFragment.launch(this, 0);
                break;

            case R.id.laySetting:
                FeedbackFragment.launch(this, 0);
                break;

            case R.id.layVertify:
                // The verification row opens CompanyAddressFragment with request code 1; the other
                // fragment launches here pass 0.
                CompanyAddressFragment.launch(this, 1);
                break;

            case R.id.layVersion:
                UpdateManager.getUpdateManager(getActivity(), true).checkAppUpdate(getActivity());
                break;

            default:
                break;

        }
    }

    private void onMenuClicked(int menu, View view)
    {
        // getActivity() is null once the fragment is detached, and then the click is ignored; the
        // cast requires the host to be ZFWMainActivity.
        ZFWMainActivity activity = (ZFWMainActivity) getActivity();
        if (activity != null)
        {
            activity.onMenuClicked(menu);
        }
    }

    public void onEvent(LoginSuccEvent event)
    {
        // 登录成功后，更新用户信息
        ImageLoader.getInstance().displayImage(ZFWAppContext.getUser().getHead_pic_url(), imgPhoto, Constans.avatar_options);
        tvNickname.setText(StringUtils.empty(ZFWAppContext.getUser().getUser_name()) ? "工号" + ZFWAppContext.getUser().getPhone().substring(7) : ZFWAppContext.getUser().getUser_name());
        // tvPhone is set only by these event handlers, not in layoutInit. For a user already
        // logged in, the phone first appears after the delayed profile fetch posts its event.
        tvPhone.setText(ZFWAppContext.getUser().getPhone());
    }

    public void onEvent(EditProfileSuccEvent event)
    {
        //修改用户信息后，更新信息
        ImageLoader.getInstance().displayImage(ZFWAppContext.getUser().getHead_pic_url(), imgPhoto, Constans.avatar_options);
        // Like the login handler, this refreshes only the avatar, nickname and phone; the
        // verification and trade texts keep the values set during layoutInit.
        tvNickname.setText(StringUtils.empty(ZFWAppContext.getUser().getUser_name()) ? "工号" + ZFWAppContext.getUser().getPhone().substring(7) : ZFWAppContext.getUser().getUser_name());
        tvPhone.setText(ZFWAppContext.getUser().getPhone());
    }

    public void onEvent(LogoutSuccEvent event)
    {
        //退出登录成功后，更新信息
        imgPhoto.setImageResource(R.drawable.a_icon_b);
        // Logout resets only the avatar, nickname and phone.
        tvNickname.setText("请登录");
        tvPhone.setText("");
    }

    /**
     * 更新用户个人信息
     */
    class UserProfileTask extends WorkTask<String, Integer, Object>
    {
        @Override
        protected void onPrepare()
        {
            super.onPrepare();
        }

        @Override
        public Object workInBackground(String... params) throws TaskException
        {
            try
            {
                UserResp resp = UserClient.getUserinfo(ZFWAppContext.getToken(), UserResp.class);
                // A code other than "00" is thrown here, but the catch below catches it too. It
                // rebuilds the exception with an empty first argument and its getMessage(), and
                // that message is what onFailure shows.
                if (!resp.getErrorcode().equals("00"))
                {
                    throw new TaskException(resp.getErrorcode(), resp.getMsg());
                }

                // The fresh user replaces the cached one, and its ID-card front image is also
                // stored on its own in ZFWAppContext before the user is returned.
                ZFWAppContext.refresh(resp.getResultObject());
                ZFWAppContext.setIdFrontPhoto(resp.getResultObject().getId_card_front());

                return resp.getResultObject();
            } catch (Exception e)
            {
                Logger.i(e);
                throw new TaskException("", e.getMessage());
            }
        }

        @Override
        protected void onSuccess(Object o)
        {
            super.onSuccess(o);
            // Posting EditProfileSuccEvent, instead of setting views here, routes the refresh
            // through this fragment's own onEvent handler and any other subscriber to that event.
            EventBus.getDefault().post(new EditProfileSuccEvent());
        }

        @Override
        protected void onFailure(TaskException exception)
        {
            super.onFailure(exception);
            // The failure message is shown to the user even though the timer started the fetch,
            // not a tap.
            showMessage(exception.getMessage());
        }

        @Override
        protected void onFinished()
        {
            super.onFinished();
        }
    }
}
