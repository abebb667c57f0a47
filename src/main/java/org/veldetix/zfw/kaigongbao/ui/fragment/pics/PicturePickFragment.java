/*
 * Lists the device's images, newest first, and returns the tapped one to the calling fragment.
 * layoutInit binds the adapter to the pics list and starts PictureTask, which queries file paths
 * in the background. onSuccess copies the paths into pics, refreshes the adapter and toggles the
 * empty hint. onItemClick puts the chosen path into the result as a one-element array under "pics"
 * and finishes the activity.
 */
package org.veldetix.zfw.kaigongbao.ui.fragment.pics;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;

/**
 * 从手机相册选择图片，结果 extra "pics"（本地路径数组）
 */
public class PicturePickFragment extends ABaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.listView)
    ListView listView;
    @ViewInject(id = R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * The fragment owns this list and the adapter shares it, so it is changed in place on the UI
     * thread and followed by notifyDataSetChanged.
     */
    ArrayList<String> pics = new ArrayList<String>();
    PictureAdapter adapter;

    /**
     * Opens this fragment in a container activity for a result under requestCode; the result is
     * delivered back to from.
     */
    public static void launch(ABaseFragment from, int maxSize, String[] selected, int requestCode) {
        FragmentContainerActivity.launchForResult(from, PicturePickFragment.class, null, requestCode);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_picture_pick;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        // The cast assumes the container activity extends BaseActivity, which provides the toolbar
        // methods used here.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("选择图片");
        adapter = new PictureAdapter(pics, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The query runs each time the layout is built, and its results arrive later through
        // onSuccess.
        new PictureTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Exactly one path is returned, even though the extra is an array.
        data.putExtra("pics", new String[]{pics.get(position)});
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    class PictureTask extends WorkTask<Void, Void, ArrayList<String>> {

        @Override
        public ArrayList<String> workInBackground(Void... params) throws TaskException {
            // The DATA column holds each image's file path, and rows are sorted by DATE_ADDED in
            // descending order.
            ArrayList<String> list = new ArrayList<String>();
            Cursor cursor;
            try {
                // A missing read permission shows up as a SecurityException. It becomes a task
                // failure whose message onFailure displays.
                cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " desc");
            } catch (SecurityException e) {
                throw new TaskException("", "没有读取相册的权限");
            }
            // The query may return null; the empty list then makes onSuccess show the empty hint.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Rows whose path is null are skipped.
                        if (cursor.getString(0) != null)
                            list.add(cursor.getString(0));
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading throws.
                    cursor.close();
                }
            }
            return list;
        }

        @Override
        protected void onSuccess(ArrayList<String> list) {
            super.onSuccess(list);
            // The contents are replaced rather than the list object, because the adapter holds
            // this same list.
            pics.clear();
            pics.addAll(list);
            adapter.notifyDataSetChanged();
            tvEmpty.setVisibility(pics.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            showMessage(exception.getMessage());
        }
    }

    class PictureAdapter extends ABaseAdapter<String> {

        public PictureAdapter(ArrayList<String> datas, Activity context) {
            super(datas, context);
        }

        @Override
        protected ABaseAdapter.AbstractItemView<String> newItemView() {
            return new PictureItemView();
        }
    }

    /**
     * Each row shows a thumbnail and the file name; for example, /sdcard/DCIM/a.jpg shows a.jpg.
     */
    class PictureItemView extends ABaseAdapter.AbstractItemView<String> {
        @ViewInject(id = R.id.imgPic)
        ImageView imgPic;
        @ViewInject(id = R.id.tvName)
        TextView tvName;

        @Override
        public int inflateViewId() {
            return R.layout.item_picture;
        }

        @Override
        public void bindingData(View convertView, String path) {
            ImageLoader.getInstance().displayImage("file://" + path, imgPic);
            tvName.setText(new File(path).getName());
        }
    }
}
