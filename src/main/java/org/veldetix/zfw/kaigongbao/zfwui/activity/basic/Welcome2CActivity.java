/*
 * Shows a five-page introduction in a ViewPager. Each page's images, margins and text sizes are
 * scaled by screen height against a 1280-pixel reference. Each page layout is inflated and then
 * passed to InjectUtility, so the annotated fields can be read and resized right after. Both the
 * skip button and the button on the last page call jump. jump stores the installed versionCode
 * under Constans.WELCOME_FLAG, which SplashActivity compares to decide whether to show these pages
 * again. It then routes to the main or login screen by login state and finishes.
 */
package org.veldetix.zfw.kaigongbao.zfwui.activity.basic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.veldetix.android.common.context.GlobalContext;
import org.veldetix.android.common.utils.ImageUtils;
import org.veldetix.android.common.utils.SystemUtils;
import org.veldetix.android.support.inject.InjectUtility;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.ui.activity.basic.AisenActivityHelper;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;

public class Welcome2CActivity extends BaseActivity implements
        View.OnClickListener,AisenActivityHelper.EnableSwipeback{


    @ViewInject(id=R.id.viewPager)
    private ViewPager mPager;//页卡内容
    /**
     * Holds the five page views in display order. The adapter uses this same list.
     */
    private List<View> mListViews; // Tab页面列表

    /**
     * The click attribute binds this button to onClick, which calls jump.
     */
    @ViewInject(click="onClick",id=R.id.btnSkip)
    Button btnSkip;

    @ViewInject(id=R.id.img1)
    ImageView img1;
    @ViewInject(id=R.id.img2)
    ImageView img2;
    @ViewInject(id=R.id.img3)
    ImageView img3;
    @ViewInject(id=R.id.img4)
    ImageView img4;
    @ViewInject(id=R.id.img5)
    ImageView img5;


    @ViewInject(id=R.id.tv1)
    TextView tv1;
    @ViewInject(id=R.id.tv2)
    TextView tv2;
    @ViewInject(id=R.id.tv3)
    TextView tv3;
    @ViewInject(id=R.id.tv4)
    TextView tv4;
    @ViewInject(id=R.id.tv5)
    TextView tv5;


    @ViewInject(id=R.id.tv11)
    TextView tv11;
    @ViewInject(id=R.id.tv21)
    TextView tv21;
    @ViewInject(id=R.id.tv31)
    TextView tv31;
    @ViewInject(id=R.id.tv41)
    TextView tv41;
    @ViewInject(id=R.id.tv52)
    TextView tv51;

    /**
     * Starts from the global context instead of an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required. CLEAR_TOP removes any copy of this screen already above it in the task.
     */
    public static void launch() {
        Intent intent = new Intent(GlobalContext.getInstance(), Welcome2CActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        GlobalContext.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome2c);

        initUI();
    }

    @SuppressWarnings("deprecation")
    private void initUI(){
        mListViews = new ArrayList<View>();

        LayoutInflater inflater = LayoutInflater.from(this);
        View lay0= inflater.inflate(R.layout.activity_welcome1, null);
        // The code reads img1 on the following lines, so it relies on this call binding fields
        // from lay0. Each later page follows the same pattern: inflate, inject, then resize.
        InjectUtility.initInjectedView(this,lay0);
        // All sizes scale with screen height. Example: for a height of 1920, imgw = 630*1920/1280
        // = 945, imgTop = 207, tvP = 90, tvP1 = 45, tvTop = 108 and tv1Top = 51.
        int imgw=(int)(630.0*SystemUtils.getScreenHeight()/1280.0);
        int imgTop=(int)(138.0*SystemUtils.getScreenHeight()/1280.0);
        int tvP=(int)(60.0*SystemUtils.getScreenHeight()/1280.0);
        int tvP1=(int)(30.0*SystemUtils.getScreenHeight()/1280.0);
        int tvTop=(int)(72.0*SystemUtils.getScreenHeight()/1280.0);
        int tv1Top=(int)(34.0*SystemUtils.getScreenHeight()/1280.0);
        RelativeLayout.LayoutParams imgP1=(RelativeLayout. LayoutParams)img1.getLayoutParams();
        imgP1.width=imgw;
        imgP1.height=imgw;
        imgP1.setMargins(0,imgTop,0,0);
        View lay1=inflater.inflate(R.layout.activity_welcome2,null);
        InjectUtility.initInjectedView(this, lay1);
        RelativeLayout.LayoutParams imgP2=(RelativeLayout. LayoutParams)img2.getLayoutParams();
        imgP2.width=imgw;
        imgP2.height=imgw;
        imgP2.setMargins(0,imgTop,0,0);
        View lay2=inflater.inflate(R.layout.activity_welcome3,null);
        InjectUtility.initInjectedView(this, lay2);
        RelativeLayout.LayoutParams imgP3=(RelativeLayout. LayoutParams)img3.getLayoutParams();
        imgP3.width=imgw;
        imgP3.height=imgw;
        imgP3.setMargins(0,imgTop,0,0);
        // lay3 and lay4 are both injected before img4 is resized, so img4 is only read after both
        // calls.
        View lay3=inflater.inflate(R.layout.activity_welcome4,null);
        InjectUtility.initInjectedView(this,lay3);
        View lay4=inflater.inflate(R.layout.activity_welcome5,null);
        InjectUtility.initInjectedView(this, lay4);
        RelativeLayout.LayoutParams imgP4=(RelativeLayout. LayoutParams)img4.getLayoutParams();
        imgP4.width=imgw;
        imgP4.height=imgw;
        imgP4.setMargins(0,imgTop,0,0);
        RelativeLayout.LayoutParams imgP5=(RelativeLayout. LayoutParams)img5.getLayoutParams();
        // The last page uses a smaller image and a lower top margin. At a height of 1920, the
        // image is 777 pixels square with a 267-pixel margin.
        imgP5.width=(int)(518.0*SystemUtils.getScreenHeight()/1280.0);
        imgP5.height=(int)(518.0*SystemUtils.getScreenHeight()/1280.0);
        imgP5.setMargins(0,(int)(178.0*SystemUtils.getScreenHeight()/1280.0),0,0);
        // The scaled pixel sizes go through ImageUtils.px2dip before setTextSize, which reads a
        // bare float as sp. Titles use tvP, and the lines under them use tvP1, which is half of
        // tvP.
        tv1.setTextSize(ImageUtils.px2dip(this,tvP));
        tv2.setTextSize(ImageUtils.px2dip(this,tvP));
        tv3.setTextSize(ImageUtils.px2dip(this,tvP));
        tv4.setTextSize(ImageUtils.px2dip(this,tvP));
        tv5.setTextSize(ImageUtils.px2dip(this,tvP));
        tv11.setTextSize(ImageUtils.px2dip(this,tvP1));
        tv21.setTextSize(ImageUtils.px2dip(this,tvP1));
        tv31.setTextSize(ImageUtils.px2dip(this,tvP1));
        tv41.setTextSize(ImageUtils.px2dip(this,tvP1));
        tv51.setTextSize(ImageUtils.px2dip(this,tvP1));
        RelativeLayout.LayoutParams tv1p=(RelativeLayout. LayoutParams)tv1.getLayoutParams();
        RelativeLayout.LayoutParams tv2p=(RelativeLayout. LayoutParams)tv2.getLayoutParams();
        RelativeLayout.LayoutParams tv3p=(RelativeLayout. LayoutParams)tv3.getLayoutParams();
        RelativeLayout.LayoutParams tv4p=(RelativeLayout. LayoutParams)tv4.getLayoutParams();
        RelativeLayout.LayoutParams tv5p=(RelativeLayout. LayoutParams)tv5.getLayoutParams();
        tv1p.setMargins(0,tvTop,0,0);
        tv2p.setMargins(0,tvTop,0,0);
        tv3p.setMargins(0,tvTop,0,0);
        tv4p.setMargins(0,tvTop,0,0);
        // The fifth title gets its own larger top margin, 140/1280 of the screen height, instead
        // of tvTop.
        tv5p.setMargins(0,(int)(140.0*SystemUtils.getScreenHeight()/1280.0),0,0);
        RelativeLayout.LayoutParams tv11p=(RelativeLayout. LayoutParams)tv11.getLayoutParams();
        RelativeLayout.LayoutParams tv21p=(RelativeLayout. LayoutParams)tv21.getLayoutParams();
        RelativeLayout.LayoutParams tv31p=(RelativeLayout. LayoutParams)tv31.getLayoutParams();
        RelativeLayout.LayoutParams tv41p=(RelativeLayout. LayoutParams)tv41.getLayoutParams();
        RelativeLayout.LayoutParams tv51p=(RelativeLayout. LayoutParams)tv51.getLayoutParams();
        tv11p.setMargins(0,tv1Top,0,0);
        tv21p.setMargins(0,tv1Top,0,0);
        tv31p.setMargins(0,tv1Top,0,0);
        tv41p.setMargins(0,tv1Top,0,0);
        tv51p.setMargins(0,tv1Top,0,0);
        // This button is looked up directly in lay4 rather than injected. It is sized with RATE
        // from the base activity, not with screen height.
        Button maBtn=(Button)lay4.findViewById(R.id.maBtn);
        RelativeLayout.LayoutParams maP=(RelativeLayout. LayoutParams)maBtn.getLayoutParams();
        maP.width=(int)(343*RATE);
        maP.height=(int)(94*RATE);
        maP.setMargins(0,(int)(68.0*SystemUtils.getScreenHeight()/1280.0),0,0);
        maBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
            }
        });
        mListViews.add(lay0);
        mListViews.add(lay1);

        mListViews.add(lay2);
        mListViews.add(lay3);
        mListViews.add(lay4);
        // Page 0 is shown first. The adapter keeps a reference to the same list, not a copy.
        mPager.setAdapter(new IndexPagerAdapter(mListViews));
        mPager.setCurrentItem(0);
    }
    /**
     * Serves prebuilt views instead of creating them, so each page keeps its resized layout
     * whenever it is shown again.
     */
    public class IndexPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public IndexPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Removes the view from the pager but leaves it in the list, so instantiateItem can add
         * the same view back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }


    /**
     * Only the skip button reaches this method. The last page's button calls jump through its own
     * listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSkip:
                jump();
                break;

        }
    }
    /**
     * Writes the flag with commit(), which saves it before routing, so the next SplashActivity
     * check finds currentVersion > lastVersion false. If the package lookup fails, nothing is
     * stored and the welcome pages appear again on the next launch. Routing still happens either
     * way.
     */
    public void jump(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);

            int currentVersion = info.versionCode;


            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            prefs.edit().putInt(Constans.WELCOME_FLAG, currentVersion).commit();
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        if (ZFWAppContext.isLogedin()) {
            ZFWMainActivity.login();
        } else {
            ZFWLoginActivity.launch();
        }
        finish();
    }
    @Override
    public boolean canSwipe() {
        return false;
    }
}
