/*
 * Schedule screen that lists the user's calendar tasks as rows grouped under their start date.
 * Rows are first drawn from the local CalendarTaskDB cache; then a CanlenderTask fetches the list
 * from the server, replaces the user's cached rows and redraws, and JoinTaskEvent and
 * CancelTaskEvent start the same fetch. showDays turns each task into a DayTask with day-level
 * timestamps and a state, then sorts by start; the adapter and the click handler read that same
 * dayTasks list. Tapping a row opens that task's details.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.canlender;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.veldetix.android.common.utils.DateUtils;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.db.CalendarTaskDB;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.CancelTaskEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.JoinTaskEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.calendar.CalendarResp;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.calendar.CalendarTask;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.canlender.bean.DayTask;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.hall.TaskDetailFragment;

/**
 * 我的工期：按开工日期分组显示已加入的工单
 */
public class CanlenderFragment extends ABaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.listView)
    ListView listView;
    @ViewInject(id = R.id.tvNoTask)
    TextView tvNoTask;

    /**
     * One day in milliseconds, 86,400,000; it converts the start offset into whole days.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Shared by showDays, the adapter and onItemClick, so list positions always match the rows
     * shown.
     */
    ArrayList<DayTask> dayTasks = new ArrayList<>();
    DayTaskAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_canlender;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        // The adapter must exist before showDays runs, because showDays calls notifyDataSetChanged
        // on it.
        adapter = new DayTaskAdapter();
        listView.setAdapter(adapter);
        // tvNoTask is shown automatically while the list is empty.
        listView.setEmptyView(tvNoTask);
        listView.setOnItemClickListener(this);
        // 先显示本地缓存，再从服务器刷新
        showDays(CalendarTaskDB.getCalendarTaskList(ZFWAppContext.getUser()));
        new CanlenderTask().execute();
    }

    /**
     * Joining or cancelling a task refetches the whole list instead of patching single rows.
     */
    public void onEvent(JoinTaskEvent event) {
        new CanlenderTask().execute();
    }

    public void onEvent(CancelTaskEvent event) {
        new CanlenderTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TaskDetailFragment.launch(this, dayTasks.get(position).getTaskId(), "", 0);
    }

    private void showDays(List<CalendarTask> tasks) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Formatting now and parsing it back gives midnight of today in the default time zone, so
        // every comparison below is by day, not by hour.
        long today = parseDay(format, format.format(new Date()));
        dayTasks.clear();
        for (CalendarTask task : tasks) {
            long start = parseDay(format, task.getDetail_start_date());
            // A finish before the start, or one that fails to parse, is raised to the start, so
            // every task covers at least its start day.
            long finish = Math.max(parseDay(format, task.getDetail_finish_date()), start);
            DayTask day = new DayTask();
            day.setTaskId(task.getTask_id());
            day.setDayStamp(start);
            day.setTaskInfo(task.getTask_detail_desc());
            day.setPrice(task.getPrice());
            // Example: a start three days after today gives 3 × 86,400,000 = 259,200,000 ms, shown
            // as 3 days until work starts.
            day.setLeftStartDayStamp(start - today);
            // Over only once the finish day is before today; working from the start day through
            // the finish day inclusive, so a one-day task counts as working on that day.
            day.setIsOver(finish < today);
            day.setIsWorking(start <= today && today <= finish);
            dayTasks.add(day);
        }
        // Ascending by start so tasks on the same day sit together, which the adapter's date
        // headers depend on; Collections.sort is stable, so same-day tasks keep their incoming
        // order.
        Collections.sort(dayTasks, new Comparator<DayTask>() {
            @Override
            public int compare(DayTask a, DayTask b) {
                return a.getDayStamp().compareTo(b.getDayStamp());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private static long parseDay(SimpleDateFormat format, String date) {
        try {
            // Any failure, including a null or malformed string, yields 0, the epoch; such a task
            // sorts first, and when both of its dates fail it is marked over.
            return format.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    class CanlenderTask extends WorkTask<Void, Void, ArrayList<CalendarTask>> {

        @Override
        public ArrayList<CalendarTask> workInBackground(Void... params) throws TaskException {
            // Uses the current token; any errorcode other than "00" aborts with the server's code
            // and message before the cache is touched.
            CalendarResp resp = TaskClient.getCalenders(ZFWAppContext.getToken(), CalendarResp.class);
            if (!resp.getErrorcode().equals("00")) {
                throw new TaskException(resp.getErrorcode(), resp.getMsg());
            }
            ZFWUser user = ZFWAppContext.getUser();
            // Delete then re-add, so the cache for this user mirrors the latest server list.
            CalendarTaskDB.deleteAllCalendarTask(user);
            for (CalendarTask task : resp.getResultList()) {
                CalendarTaskDB.addCalendarTask(task, user);
            }
            return resp.getResultList();
        }

        @Override
        protected void onSuccess(ArrayList<CalendarTask> tasks) {
            super.onSuccess(tasks);
            // Redraws from the fresh list; the cache written above serves the next time the screen
            // opens.
            showDays(tasks);
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // The cached rows drawn earlier stay on screen when the fetch fails.
            showMessage(exception.getMessage());
        }
    }

    class DayTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dayTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return dayTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused, but their child views are looked up by id on
            // every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_canlender, parent, false);
            }
            DayTask data = dayTasks.get(position);
            String day = DateUtils.formatDate(data.getDayStamp(), "yyyy-MM-dd");
            TextView tvDay = (TextView) convertView.findViewById(R.id.tvDay);
            // 与上一条不是同一天时显示日期
            boolean newDay = position == 0 || !day.equals(DateUtils.formatDate(dayTasks.get(position - 1).getDayStamp(), "yyyy-MM-dd"));
            // Example: rows dated D, D, D+1 show the date on rows 0 and 2 only; GONE is set
            // explicitly so a recycled row drops its old header.
            tvDay.setVisibility(newDay ? View.VISIBLE : View.GONE);
            // In the state text below, over is checked first and working second; the day count is
            // reached only when the start is after today, so it is positive, and integer division
            // drops any part day.
            tvDay.setText(day);
            ((TextView) convertView.findViewById(R.id.tvTaskInfo)).setText(data.getTaskInfo());
            ((TextView) convertView.findViewById(R.id.tvPrice)).setText("工价:" + data.getPrice());
            ((TextView) convertView.findViewById(R.id.tvState)).setText(data.isOver() ? "已结束"
                    : data.isWorking() ? "进行中" : (data.getLeftStartDayStamp() / DAY) + "天后开工");
            return convertView;
        }
    }
}
