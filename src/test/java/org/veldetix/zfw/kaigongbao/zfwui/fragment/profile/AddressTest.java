/*
 * Adds an address through EditAddressFragment, picking province, city and district on successive
 * list screens. It reads the address back from AddressDB and renders it with AddressItemView
 * through a throwaway ABaseAdapter to check the displayed text. The edit icon on that rendered row
 * reopens the editor with the saved values. Saving again must update that record rather than add a
 * second one.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.profile;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.db.AddressDB;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.DataBaseUtil;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.bean.ContactBean;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTestCase {

    @Test
    public void addAddressByDistrictThenEditIt() throws Exception {
        new DataBaseUtil(app).copyDataBase(); // 启动页在首次启动时复制省市区库
        signIn("13800138026", "0");
        ABaseFragment host = mainFragment();
        EditAddressFragment.launch(host, 0);
        Activity edit = next();
        View root = edit.getWindow().getDecorView();
        type(root, R.id.editName, "王芳");
        type(root, R.id.editPhone, "13900001111");
        click(root, R.id.rbFemale);
        shadowOf(edit).clickMenuItem(R.id.preorder);
        // Saving is refused with a toast while no city is chosen, even though the name and phone
        // are already filled.
        assertEquals("请选择城市", toast());
        // Each pick opens the next list screen in turn: province, then city, then district. The
        // editor keeps the combined choice.
        click(root, R.id.tvAddress);
        clickRow(next(), "广东");
        clickRow(next(), "广州");
        clickRow(next(), "天河区");
        type(root, R.id.editAddress, "体育西路1号");
        shadowOf(edit).clickMenuItem(R.id.preorder);

        ArrayList<ContactBean> saved = AddressDB.getAddressList(ZFWAppContext.getUser());
        assertEquals(1, saved.size());
        // Renders row 0 the way an address list would, using the same host fragment, so the test
        // can check its text and tap its edit icon.
        View row = new ABaseAdapter<ContactBean>(saved, host.getActivity()) {
            @Override
            protected AbstractItemView<ContactBean> newItemView() {
                return new AddressItemView(false, host);
            }
        }.getView(0, null, null);
        // Choosing the female radio button shows 女士 after the name.
        assertEquals("王芳 女士", text(row, R.id.tvName));
        assertEquals("广东 广州 天河区 体育西路1号", text(row, R.id.tvAddress));

        click(row, R.id.imgEdit);
        Activity again = next();
        root = again.getWindow().getDecorView();
        assertEquals("13900001111", text(root, R.id.editPhone));
        type(root, R.id.editPhone, "13900002222");
        shadowOf(again).clickMenuItem(R.id.preorder);
        saved = AddressDB.getAddressList(ZFWAppContext.getUser());
        // After the second save there is still one record, holding the new phone and sex 1 from
        // the female choice made earlier.
        assertEquals(1, saved.size());
        assertEquals("13900002222", saved.get(0).getPhone());
        assertEquals(1, saved.get(0).getSex());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
