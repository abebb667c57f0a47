/*
 * Collects free-text feedback and submits it to the server. Tapping the OK row calls doConfirm,
 * and so does a menu item with the preorder id. doConfirm rejects empty input with a message;
 * otherwise it runs FeedbackTask. FeedbackTask shows a progress dialog, sends the text with the
 * stored token on a background thread, closes the host activity on success or shows the error on
 * failure, and then dismisses the dialog.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

public class FeedbackFragment extends ABaseFragment implements View.OnClickListener {

    @ViewInject(click = "onClick", id = R.id.layOK)
    RelativeLayout layOK;
    @ViewInject(id = R.id.editFeedback)
    EditText editFeedback;

    /**
     * Opens this fragment in a container activity with no arguments, passing the caller's request
     * code through so the calling fragment can receive a result.
     */
    public static void launch(ABaseFragment from, int requestCode) {
        FragmentContainerActivity.launchForResult(from, FeedbackFragment.class, null, requestCode);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        // Hides the action bar's up arrow and shows the activity's own back layout instead; the
        // action bar title is cleared so only the toolbar title text is visible.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("建议与反馈");
        // No options menu is requested here, so submission normally comes from the layOK click.
        setHasOptionsMenu(false);
        setUI();
    }

    private void setUI() {
        RelativeLayout.LayoutParams layOKLayoutParams = (RelativeLayout.LayoutParams)
                layOK.getLayoutParams();
        // Scales the button height and its 40-unit top margin by the inherited RATE factor, so the
        // button keeps the same proportions across screen sizes.
        layOKLayoutParams.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        layOKLayoutParams.setMargins(0, (int) (40.0 * RATE), 0, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.preorder) {
            doConfirm();
        }
        // The super result is returned even after handling the item, so the base class still sees
        // the selection.
        return super.onOptionsItemSelected(item);
    }

    private void doConfirm() {
        String feed = editFeedback.getText().toString();
        if (StringUtils.empty(feed)) {
            showMessage("请输入内容");
        } else {
            (new FeedbackTask()).execute(feed);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layOK:
                doConfirm();
                break;
        }
    }

    class FeedbackTask extends WorkTask<String, Integer, Void> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(FeedbackFragment.this.getActivity(),
                    FeedbackFragment.this.getString(R.string.comm_request_loading),
                    ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Void workInBackground(String... params) throws TaskException {
            try {
                SMSBean bean = UserClient.sendFeedback(params[0], ZFWAppContext.getToken(), SMSBean.class);
                return null;
            } catch (Exception e) {
                // Any failure becomes a TaskException with a fallback server-error text when the
                // message is null or empty, so onFailure always has something to display.
                throw new TaskException(TextUtils.isEmpty(e.getMessage()) ? "服务器错误" : e.getMessage());
            }
        }

        @Override
        protected void onSuccess(Void aVoid) {
            super.onSuccess(aVoid);
            // Success closes the whole host activity, returning the user to the screen that
            // launched it.
            FeedbackFragment.this.getActivity().finish();
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            FeedbackFragment.this.showMessage(exception.getMessage());
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Dismisses the dialog created in onPrepare, whichever way the task ended.
            ViewUtils.dismissProgressDialog();
        }
    }
}
