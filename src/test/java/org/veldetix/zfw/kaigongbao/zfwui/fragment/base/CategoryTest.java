/*
 * Places an order from the category screen. The test picks the carpentry category (木工) and fills
 * in the order form. A short phone number is refused, and a full form is then accepted, which
 * closes both screens.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoryTest extends AppTestCase {

    @Test
    public void pickCategoryAndPlaceOrder() throws Exception {
        signIn("13800138028", "0");
        // The category screen is launched from the fragment that mainFragment() supplies, not
        // through a menu.
        CategoryFragment.launch(mainFragment(), 0);
        Activity categories = next();
        assertEquals("类别", title(categories));
        clickRow(categories, "木工");
        Activity write = next();
        View root = write.getWindow().getDecorView();
        assertEquals("木工", ((TextView) root.findViewById(R.id.tvCategory)).getText().toString());
        type(root, R.id.editName, "李先生");
        // Seven digits fail the same phone check the login screen uses, with the same message.
        type(root, R.id.editPhone, "1380013");
        click(root, R.id.btnOK);
        assertEquals("请输入有效的手机号码", toast());
        type(root, R.id.editPhone, "13800138000");
        type(root, R.id.editAddress, "天河区体育西路1号");
        type(root, R.id.editNote, "周末上门");
        click(root, R.id.btnOK);
        assertEquals("下单成功", toast());
        // A successful order finishes both the form and the category list.
        assertTrue(write.isFinishing() && categories.isFinishing());
    }
}
