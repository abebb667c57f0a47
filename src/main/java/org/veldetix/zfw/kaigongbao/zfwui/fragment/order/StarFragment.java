/*
 * Shows a screen for rating the overseer of a task and submits the user's score. The caller passes
 * the task id and overseer details through launch, onCreate reads them back into fields, and
 * layoutInit fills the header views from them. Changes on the editable star bar store the score in
 * rate. The submit button turns that score, the checked tag boxes and the free-text feedback into
 * a background StarTask, which closes the host activity on success or shows the error message on
 * failure.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

public class StarFragment extends ABaseFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Packs the five strings under fixed keys and opens this fragment in a container activity for
     * a result; onCreate reads them back under the same keys, so a renamed key must change in both
     * places.
     */
    public static void launch(ABaseFragment from, String userTaskId, String overseerPhone, String overseerName,
                              String overseerAvgLevel, String overseerTaskCount, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("userTaskId", userTaskId);
        args.add("overseerPhone", overseerPhone);
        args.add("overseerName", overseerName);
        args.add("overseerAvgLevel", overseerAvgLevel);
        args.add("overseerTaskCount", overseerTaskCount);
        FragmentContainerActivity.launchForResult(from, StarFragment.class, args, requestCode);
    }

    @ViewInject(id = R.id.imgAvatar)
    ImageView imgAvatar;
    @ViewInject(id = R.id.tvChecker)
    TextView tvChecker;
    @ViewInject(id = R.id.ratingbar)
    RatingBar ratingbar;
    @ViewInject(id = R.id.tvRate)
    TextView tvRate;
    @ViewInject(id = R.id.tvPrice)
    TextView tvPrice;
    @ViewInject(id = R.id.tvCount)
    TextView tvCount;
    @ViewInject(id = R.id.ratedbar)
    RatingBar ratedbar;
    @ViewInject(click = "onClick", id = R.id.layCall)
    RelativeLayout layCall;
    @ViewInject(id = R.id.cb1)
    CheckBox cb1;
    @ViewInject(id = R.id.cb2)
    CheckBox cb2;
    @ViewInject(id = R.id.cb3)
    CheckBox cb3;
    @ViewInject(id = R.id.cb4)
    CheckBox cb4;
    @ViewInject(id = R.id.editFeedback)
    EditText editFeedback;
    @ViewInject(id = R.id.layWorker)
    RelativeLayout layWorker;
    @ViewInject(click = "onClick", id = R.id.btnAction)
    Button btnAction;

    String userTaskId;
    String overseerPhone;
    String overseerName;
    String overseerAvgLevel;
    String overseerTaskCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userTaskId = getArguments().getString("userTaskId");
        overseerPhone = getArguments().getString("overseerPhone");
        overseerName = getArguments().getString("overseerName");
        overseerAvgLevel = getArguments().getString("overseerAvgLevel");
        overseerTaskCount = getArguments().getString("overseerTaskCount");
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_star;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        // The host is cast to BaseActivity for its toolbar helpers; the up arrow is turned off and
        // the layout's own back control is shown instead.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("评价");

        tvChecker.setText(overseerName);
        ratingbar.setOnRatingBarChangeListener(this);
        tvRate.setText(overseerAvgLevel);
        // The count gets the suffix 单 appended, e.g. "12" shows as "12单".
        tvCount.setText(overseerTaskCount + "单");
        // The average arrives as text and is parsed to a float for the read-only bar, e.g. "4.5"
        // fills four and a half stars.
        ratedbar.setRating(Float.valueOf(overseerAvgLevel));

        setUI();
    }

    /**
     * Sets the worker block's height to 132 times the inherited RATE factor, truncated to int, by
     * changing the existing layout params object in place.
     */
    private void setUI() {
        LinearLayout.LayoutParams layWorkerLayoutParams = (LinearLayout.LayoutParams) layWorker.getLayoutParams();
        layWorkerLayoutParams.height = (int) (132 * RATE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tries to open the tel: URI with ACTION_VIEW; if starting that throws, it retries
            // with ACTION_DIAL on the same number.
            case R.id.layCall: //拨打
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + overseerPhone));
                    startActivity(intent);
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + overseerPhone));
                    startActivity(intent);
                }
                break;
            case R.id.btnAction: //提交评价
                doCommend();
                break;
        }
    }

    /**
     * Last score picked on the editable bar; 0 means nothing has been picked yet, and doCommend
     * refuses to submit in that case.
     */
    float rate = 0;

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Only changes on the editable bar count. layoutInit registers this listener only on
        // ratingbar, and the id check also keeps the read-only average bar out.
        switch (ratingBar.getId()) {
            case R.id.ratingbar:
                rate = rating;
                break;
        }
    }

    /**
     * Refuses to submit until a score is picked. Otherwise it joins the labels of the checked
     * boxes in order cb1 to cb4 with commas, e.g. cb2 and cb4 checked gives "label2,label4"; no
     * box checked gives an empty string.
     */
    private void doCommend() {
        if (rate == 0) {
            showMessage("请评分");
        } else {
            String cb = "";
            if (cb1.isChecked())
                cb = "" + cb1.getText().toString();
            if (cb2.isChecked()) {
                if (StringUtils.notEmpty(cb))
                    cb += "," + cb2.getText().toString();
                else
                    cb = "" + cb2.getText().toString();
            }
            if (cb3.isChecked()) {
                if (StringUtils.notEmpty(cb))
                    cb += "," + cb3.getText().toString();
                else
                    cb = "" + cb3.getText().toString();
            }
            if (cb4.isChecked()) {
                if (StringUtils.notEmpty(cb))
                    cb += "," + cb4.getText().toString();
                else
                    cb = "" + cb4.getText().toString();
            }
            String other = editFeedback.getEditableText().toString();
            // The arguments go in the order the task reads them: task id, score as text (4.0f
            // becomes "4.0"), tags, then feedback.
            new StarTask().execute(userTaskId, rate + "", cb, other);
        }
    }

    /**
     * 评分任务
     */
    class StarTask extends WorkTask<String, Void, Object> {

        /**
         * Shows a loading dialog before the request starts; onFinished dismisses it whether the
         * request succeeds or fails.
         */
        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(), getString(R.string.comm_request_loading),
                    ThemeUtils.getThemeColor()).show();
        }

        /**
         * Sends the rating with the stored login token. Error code "00" means success and returns
         * null; any other code or any exception ends in a TaskException whose message onFailure
         * shows. The catch also wraps the TaskException thrown for a non-"00" code, so that code
         * becomes an empty string and only the message is kept.
         */
        @Override
        public Object workInBackground(String... params) throws TaskException {
            try {
                SMSBean s = TaskClient.rateTaskBy(ZFWAppContext.getToken(), params[0], params[1], params[2], params[3], SMSBean.class);
                if (s.getErrorcode().equals("00"))
                    return null;
                else
                    throw new TaskException(s.getErrorcode(), s.getMsg());
            } catch (Exception e) {
                Logger.i(e);
                throw new TaskException("", e.getMessage());
            }

        }

        /**
         * Closes the host activity once the server accepts the rating.
         */
        @Override
        protected void onSuccess(Object result) {
            super.onSuccess(result);
            getActivity().finish();
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            showMessage(exception.getMessage());
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            ViewUtils.dismissProgressDialog();
        }

    }
}
