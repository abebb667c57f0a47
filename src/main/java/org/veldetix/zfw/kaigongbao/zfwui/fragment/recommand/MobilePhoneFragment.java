/*
 * Lists the device's phone contacts with a text filter and a letter sidebar, and hands the tapped
 * contact to EventBus subscribers. layoutInit starts an AsyncQueryHandler query on the phone data
 * URI. onQueryComplete passes the cursor to handleCursor, which reads it off the main thread and
 * posts the result to a main-thread Handler. That Handler refills mobiles, rebuilds alphaIndexer
 * through sortPY and notifies the adapter, so both lists change only on the main thread. The first
 * list to arrive is copied into originalmobiles, which restores the full list when the search text
 * is cleared, without another query.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.recommand;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.ui.widget.MyLetterListView;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.recommand.bean.MobileBean;

public class MobilePhoneFragment extends ABaseFragment implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	/**
	 * Phone.CONTENT_URI, set in layoutInit and reused by every search query.
	 */
	private Uri uri;
	/**
	 * Contact ids already added during the current cursor pass. It is recreated on each
	 * handleCursor run, so a contact with several numbers appears once, with whichever number
	 * comes first in sort order.
	 */
	private List<String> contactids;

	
	private static final int MIMETYPE_INDEX = 0;
	private static final int NUMBER_INDEX = 1;
	private static final int NAME_INDEX = 2;
	private static final int ID_INDEX = 3;
	private static final int SORT_INDEX = 4;
	private static final int PHOTO_INDEX = 5;
	
	@ViewInject(id = R.id.searchEditView)
	private EditText editText;
	@ViewInject(id = R.id.listView)
	private ListView listView;
	@ViewInject(id = R.id.searchDeleteButton)
	private Button searchDeleteButton;

	private String keyword;

	/**
	 * Rows the adapter shows. It is cleared and refilled in place, and the adapter is notified
	 * after each change.
	 */
	private List<MobileBean> mobiles = new ArrayList<MobileBean>();

	private MobileItemView mobileItemView;
	@ViewInject(id = R.id.ContactLetterListView)
	MyLetterListView letterListView;
	@ViewInject(id = R.id.fast_position)
	private TextView overlay;

	/**
	 * Maps a section letter to the list position of the first contact in that section, plus '搜'
	 * mapped to -1. sortPY rebuilds it whenever mobiles is refilled.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private MyAsyncQueryHandler asyncQuery;
	private boolean isMobileAuthority = true;

	/**
	 * Columns for search queries. handleCursor looks each one up by name, and sort_key is included
	 * so a search can match the sort key as well as the name and number.
	 */
	private String[] projection = { Phone.MIMETYPE,Phone.NUMBER, Phone.DISPLAY_NAME, Phone.CONTACT_ID, "sort_key" ,Phone.PHOTO_THUMBNAIL_URI};



	/**
	 * 启动此Fragment
	 */

	public static void launch(ABaseFragment from,  int requestCode) {
		// Opens the picker inside FragmentContainerActivity. The chosen contact comes back as an
		// EventBus post from onItemClick, not as an activity result.
		FragmentContainerActivity.launchForResult(from, MobilePhoneFragment.class, null, requestCode);
	}

	@Override
	protected int inflateContentView() {
		return R.layout.fragment_mobile_phone;
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
		super.layoutInit(inflater, savedInstanceSate);

		BaseActivity activity = (BaseActivity) getActivity();
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		activity.showLayoutBack(true);
		activity.getSupportActionBar().setTitle("通讯录");
		listView.setOnItemClickListener(this);

		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		mobileItemView = new MobileItemView(getActivity(), mobiles);

		listView.setAdapter(mobileItemView);


		asyncQuery = new MyAsyncQueryHandler(getActivity().getContentResolver());
		uri = Phone.CONTENT_URI;
		// The initial query has a null projection, selection and args, so it returns every column
		// of every phone row sorted by sort_key with localized collation. It uses token 0, the
		// same token that search queries cancel.
		asyncQuery.startQuery(0, null, uri, null, null, null, "sort_key COLLATE LOCALIZED asc");

		editText.setOnEditorActionListener(this);
		editText.addTextChangedListener(searchWatcher);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		MobileBean mobileBean = mobiles.get(position);
		// Posting before finish lets a subscriber such as RecommandFragment.onEvent receive the
		// bean while the caller is still alive.
		EventBus.getDefault().post(mobileBean);
		getActivity().finish();

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the search action is inspected. An empty keyword returns false so the editor's
		// default handling runs, and every other case returns true to mark the action consumed.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			editText.setCursorVisible(false);
			keyword = v.getText().toString();
			if(StringUtils.empty(keyword)){
				return false;
			}
			break;
		}
		return true;
	}

	TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count){
			if (s.length() > 0) {
				keyword = s.toString();
				searchDeleteButton.setVisibility(View.VISIBLE);

				// Drops a token-0 query that has not started yet, so fast typing does not queue
				// one query per keystroke.
				asyncQuery.cancelOperation(0);
				String selection =  Phone.DISPLAY_NAME+" like ?" + " or " + Phone.NUMBER+" like ?" + " or " + "sort_key" +" like ?" ;
				// Name and number use a plain substring match. For sort_key, replace("", "%") puts
				// % before, between and after every character, so "ab" becomes "%a%b%" and matches
				// keys holding those characters in that order.
				String[] selectionArgs = { "%"+ s.toString()+"%", "%"+ s.toString()+"%", s.toString().replace("","%") };
				// Emptied at once so old rows are not shown while the new query runs.
				mobiles.clear();
				mobileItemView.notifyDataSetChanged();
				asyncQuery.startQuery(0, null, uri, projection, selection, selectionArgs, "sort_key COLLATE LOCALIZED asc");

			} else {
				keyword = "";
				mobiles.clear();
				// If no list has arrived yet, originalmobiles is empty and the list stays empty.
				mobiles.addAll(originalmobiles);
				sortPY();
				mobileItemView.notifyDataSetChanged();

				searchDeleteButton.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private List<MobileBean> searchmobiles = new ArrayList<MobileBean>();
	/**
	 * Copy of the first list that handleCursor delivers. It is never refilled, so later contact
	 * changes show only in search results.
	 */
	private List<MobileBean> originalmobiles = new ArrayList<MobileBean>();

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// Runs on the thread that created this handler, the main thread in layoutInit, so the
			// Handler built in handleCursor binds to the main looper.
			handleCursor(cursor);
		}
	}

	private void handleCursor(final Cursor cursor) {
		// Message codes: 1 carries the parsed list, -1 means no contacts permission, and 2 means a
		// null or empty cursor.
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					isMobileAuthority = true;
					mobiles.clear();
					mobiles.addAll((List<MobileBean>) msg.obj);
					sortPY();
					// Only the first delivered list is cached; filtered results arriving later
					// leave it unchanged.
					if (originalmobiles.isEmpty()) {
						originalmobiles.addAll(mobiles);
					}
					letterListView.setVisibility(View.VISIBLE);
					mobileItemView.notifyDataSetChanged();
				} else if (msg.what == -1){
					isMobileAuthority = false;
					WarningDialog();
				} else {
					isMobileAuthority = true;
					mobiles.clear();
					mobileItemView.notifyDataSetChanged();
				}
			}
		};

		WorkTask.SERIAL_EXECUTOR.execute(new Runnable() {


			@Override
			public void run() {
				// 只有一列时视为没有通讯录权限
				if (cursor != null && cursor.getColumnCount() == 1) {
					handler.sendEmptyMessage(-1);
				}
				else if (cursor != null && cursor.getCount() > 0) {


					cursor.moveToFirst();

					 contactids = new ArrayList<String>();
					List<MobileBean> found = new ArrayList<MobileBean>();
					MobileBean contact;

					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						String mime = cursor.getString(cursor.getColumnIndex(Phone.MIMETYPE));
						// Only phone-number rows are kept; rows of any other MIME type are
						// skipped.
						if(Phone.CONTENT_ITEM_TYPE.equals(mime)) {
							contact = new MobileBean();
							contact.realname = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
							// The contact_id is read as an int and turned into a string, which
							// serves as the dedupe key.
							contact.code = "" + cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID));
							contact.phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
							contact.pinyin = cursor.getString(cursor.getColumnIndex("sort_key"));
							contact.avatar = cursor.getString(cursor.getColumnIndex(Phone.PHOTO_THUMBNAIL_URI));
							try {
								// py is the first character of the name's pinyin. If getPinYin
								// throws, or returns an empty string so charAt fails, the
								// exception is swallowed and py keeps MobileBean's default.
								contact.py = "" + StringUtils.getPinYin(contact.realname).charAt(0);
							} catch (Exception e) {
							}
							if (!contactids .contains(contact.code)) {
								found.add(contact);
								contactids.add(contact.code);
							}
						}
					}
					// Code 1 is sent even when found is empty, for example when no row had the
					// phone MIME type.
					handler.obtainMessage(1, found).sendToTarget();
				} else {
					handler.sendEmptyMessage(2);
				}
				// The cursor is closed here on the worker thread after every branch, including the
				// permission branch.
				if (cursor != null)
					cursor.close();
			}
		});



	}

	// 建立字母索引
	private void sortPY() {
		// Walks mobiles in its sort_key order and records the index where each new py value
		// starts. For py values A, A, B, ~ it stores A→0, B→2 and #→3, with ~ listed as #. The
		// seed " " at index 0 makes the first contact start a section, and a letter that shows up
		// again later overwrites its earlier index.
		alphaIndexer.clear();
		for (int i = 0; i < mobiles.size(); i++) {
			String currentStr = mobiles.get(i).py;
			String previewStr = (i - 1) >= 0 ? mobiles.get(i - 1).py : " ";
			if (!previewStr.equals(currentStr)) {
				if (currentStr.equals("~")) {
					alphaIndexer.put("#", i);
				} else {
					alphaIndexer.put(currentStr, i);
				}

			}
		}
		// '搜' always maps to -1, which onTouchingLetterChanged passes to setSelection.
		alphaIndexer.put("搜", -1);
	}

	protected void WarningDialog() {

		// Shown when the cursor has a single column. It tells the user to allow contacts access in
		// system settings, and the OK button only dismisses it.
		String Msg = "请在手机的【设置】->【应用】->【开工宝】->底部的【权限管理】->【信任该程序】即可访问您的通讯录。";
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(Msg);
		builder.setTitle("温馨提示：");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {

			// A letter with no contacts is still shown in the overlay but leaves the list where it
			// is.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				listView.setSelection(position);
			}

			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTouchingUp() {
			// The overlay disappears when the finger lifts off the sidebar.
			overlay.setVisibility(View.GONE);
		}
	}



}
