/*
 * Shows a draggable floating button in the host Activity's window with a pop-out menu of account,
 * real-name, customer-service and switch-account actions, or, when AppConfig.IS_RED_PACKET is 1, a
 * red-packet page instead of the menu. init builds the layout through createView and attaches this
 * view with one WindowManager.LayoutParams. onTouch, onConfigurationChanged, show and the hide
 * handler all change that same object and push it back with updateViewLayout. Releasing a drag
 * snaps the button to the nearest side edge and arms a Timer whose task posts to mTimerHandler. On
 * the UI thread, that handler slides most of the logo off the edge, dims the window and closes the
 * menu. destroy detaches the window and stops the Timer thread.
 */
package com.zenlavio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavio.activity.WebActivity;
import com.zenlavio.activity.YmUserinfoActivity;
import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.utils.FloatManager;
import com.zenlavio.utils.Logger;
import com.zenlavio.utils.ScreenUtils;
import com.zenlavio.utils.Seference;
import com.zenlavio.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class JzFloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * The what value of the message that asks mTimerHandler to tuck the logo away; both the timer
     * task and hide() send it.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;/**浮点隐藏*/

    private WindowManager mWindowManager;
    /**
     * Every method that moves or dims the window changes this one object; x and y are the window's
     * top-left in pixels because gravity is LEFT|TOP.
     */
    private WindowManager.LayoutParams mWmParams;
    private View mRootFloatView;/**浮点DIY界面*/
    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;/*浮点按钮*/
    private LinearLayout mLlFloatMenu;/**浮点详情菜单*/
    private TextView mTvAccount;/**账号*/
    private TextView mTvFloatRealName;/**实名认证*/
    private TextView mTvFloatSwitchAccount;/**切换账号*/
    private TextView mTvFloatKefu;/**在线客服*/
    /**
     * True until the first show() that makes the view visible; only that call resets the alpha and
     * starts the hide timer.
     */
    private boolean mShowLoader = true;
    private TimerTask mTimerTask;
    /**
     * timerForHide sets this, and the first hide message that acts clears it, so later timer ticks
     * do nothing until the next touch release arms it again.
     */
    private boolean mCanHide;
    private Timer mTimer;
    private Context mContext;
    private int mScreenWidth; /** 手机屏幕的宽度和高度*/
    private int mScreenHeight;
    private float mTouchStartX; /**浮点按钮的开始触摸位置*/
    private float mTouchStartY;
    private boolean mDraging;/**是否开始拖拽范*/
    /**
     * The edge the button was last snapped to; it sets the logo gravity, the menu margins, the
     * slide direction when hiding and the x kept after rotation.
     */
    private boolean mIsRight;
    private Seference mSeference;
    private RedBagLandscapePop mLandscapePop;/**显示横竖屏红包*/

    /**
     * Pixels of the screen taken by system bars: real size minus usable size, on one axis chosen
     * by the orientation at init. They are added to the touch offset so the window coordinates
     * line up with raw screen coordinates.
     */
    private int heightCutouts = 0;
    private int widthCutouts = 0;

    public JzFloatView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mSeference = new Seference(context);
        // The cast needs an Activity context; it runs outside the try below, so any other Context
        // throws here.
        mWindowManager = ((Activity) context).getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //此处要使用getRealMetrics,不然不能拿到完全屏宽高度，包括虚拟键会被减去
        mWindowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        mWmParams = new WindowManager.LayoutParams();

        //此处使用getMetrics，拿到的是刨去虚拟键所在的区域的高度，
        DisplayMetrics usableMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(usableMetrics);

        Configuration configuration = context.getResources().getConfiguration();
        // Only one cutout field is set. For example, landscape with a real width of 2340 and a
        // usable width of 2244 gives widthCutouts 96, and heightCutouts stays 0.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthCutouts = mScreenWidth - usableMetrics.widthPixels;
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightCutouts = mScreenHeight - usableMetrics.heightPixels;
        }

        // Application-level window type; FLAG_NOT_FOCUSABLE keeps key events going to the Activity
        // underneath.
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.x = 0;
        // The button starts on the left edge, with its top at half the screen height.
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = LayoutParams.WRAP_CONTENT;
        mWmParams.height = LayoutParams.WRAP_CONTENT;

        // Any exception while inflating or attaching is swallowed, so the object still exists but
        // no window is shown.
        try {
            View floatView = createView(context);
            addView(floatView);
            mWindowManager.addView(this, mWmParams);
        } catch (Exception e) {
        }
        // The Timer's background thread lives until destroy cancels it; timerForHide creates a new
        // one if the field is null.
        mTimer = new Timer();
    }

    /**
     * 设置横屏，竖屏的监听
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        // Real metrics are read again so a right-docked button follows the new width, for example
        // from x 1080 in portrait to x 2340 in landscape; a left-docked button keeps its x, and y
        // carries over unchanged in both cases.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        int currentX = mWmParams.x;
        int currentY = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // 当前为竖屏， 在此处添加额外的处理代码
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = currentY;
                } else {
                    mWmParams.x = currentX;
                    mWmParams.y = currentY;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // 当前为横屏， 在此处添加额外的处理代码
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = currentY;
                } else {
                    mWmParams.x = currentX;
                    mWmParams.y = currentY;
                }
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * 创建浮点布局
     */
    private View createView(Context context) {
        //获得浮点布局
        mRootFloatView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "hfsdk_float_view", "layout"), null);
        //浮点logo按钮
        mFlFloatLogo = (FrameLayout) mRootFloatView.findViewById(AppConfig.resourceId(context, "float_view", "id"));
        // This is the view that ACTION_DOWN resets with setTranslationX and that the hide handler
        // shifts partly past the edge.
        mIvFloatLogo = (ImageView) mRootFloatView.findViewById(AppConfig.resourceId(context, "float_view_icon_imageView", "id"));
        mIvFloatLogo.setVisibility(View.VISIBLE);

        //浮点详情
        mLlFloatMenu = (LinearLayout) mRootFloatView.findViewById(AppConfig.resourceId(context, "ll_menu", "id"));
        //获取logo按钮，账号跳转H5
        mTvAccount = (TextView) mRootFloatView.findViewById(AppConfig.resourceId(context, "tv_account", "id"));
        mTvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the user page opens, so it is not still expanded when the
                // user returns.
                mLlFloatMenu.setVisibility(View.GONE);
                turnToIntent(AppConfig.USERURL + "&version=1");
            }
        });

        //获取logo按钮，实名认证跳转H5
        mTvFloatRealName = (TextView) mRootFloatView.findViewById(AppConfig.resourceId(context, "tv_float_realName", "id"));
        mTvFloatRealName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("url", AppConfig.AUTHENTICATION);
                intent.putExtra("type", "AUTHENTICATION");
                intent.setClass(mContext, YmUserinfoActivity.class);
                mContext.startActivity(intent);
            }
        });

        // The touch listener returns false, so the root still handles each event itself and fires
        // the click listener below on release. mDraging is reset only on ACTION_DOWN, and it tells
        // that click whether the gesture was a drag.
        mRootFloatView.setOnTouchListener(this);
        mRootFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 toggles the menu unless the gesture moved; mode 1 opens the red-packet
                // page; any other value makes a tap do nothing.
                if (AppConfig.IS_RED_PACKET == 0) {
                    if (!mDraging) {
                        int visibility = mLlFloatMenu.getVisibility();
                        if (visibility == View.VISIBLE) {
                            mLlFloatMenu.setVisibility(View.GONE);
                        } else {
                            mLlFloatMenu.setVisibility(View.VISIBLE);
                            Utils.getSeferencegameuser(mContext);
                        }

                    }
                } else if (AppConfig.IS_RED_PACKET == 1) {
                    Intent intent = new Intent(context, WebActivity.class);
                    // Missing or empty role fields become "" and each is then URI-encoded; uid
                    // from loginMap is inserted as it is.
                    String serverId = TextUtils.isEmpty(AppConfig.gameRoleMap.get("serverId")) ? "" : AppConfig.gameRoleMap.get("serverId");
                    String roleId = TextUtils.isEmpty(AppConfig.gameRoleMap.get("roleId")) ? "" : AppConfig.gameRoleMap.get("roleId");
                    String roleName = TextUtils.isEmpty(AppConfig.gameRoleMap.get("roleName")) ? "" : AppConfig.gameRoleMap.get("roleName");
                    String roleLevel = TextUtils.isEmpty(AppConfig.gameRoleMap.get("roleLevel")) ? "" : AppConfig.gameRoleMap.get("roleLevel");
                    String url = String.format("%s&uid=%s&serverId=%s&roleId=%s&rolename=%s&rolelevel=%s",
                            AppConfig.RED_PACKET_URL, AppConfig.loginMap.get("uid"), Uri.encode(serverId), Uri.encode(roleId), Uri.encode(roleName), Uri.encode(roleLevel));
                    Logger.d(url);
                    // In portrait this opens WebActivity. In landscape it reuses a single
                    // RedBagLandscapePop, updating only its URL on later taps, and hides the float
                    // while the pop shows.
                    if (ScreenUtils.isPortrait((Activity) mContext)) {
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } else {
                        if (mLandscapePop == null) {
                            mLandscapePop = new RedBagLandscapePop(mContext, mLlFloatMenu, mScreenWidth, url);
                        } else {
                            mLandscapePop.setUrl(url);
                        }
                        mLandscapePop.showPop();
                        FloatManager.hideFloat();
                    }
                }
            }
        });

        //获取logo按钮，切换账号
        mTvFloatSwitchAccount = (TextView) mRootFloatView.findViewById(AppConfig.resourceId(context, "tv_float_switch", "id"));
        mTvFloatSwitchAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching account clears the logged-in flag, sends what 26 with obj "logout" to
                // YmApi.handler, and hides the float through FloatManager.
                AppConfig.ISACCOUNT = false;
                Message msg = YmApi.handler.obtainMessage();
                msg.obj = "logout";
                msg.what = 26;
                YmApi.handler.sendMessage(msg);
                AppConfig.isShow = false;
                FloatManager.hideFloat();
            }
        });

        //测量浮点布局
        mRootFloatView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        mTvFloatKefu = (TextView) mRootFloatView.findViewById(AppConfig.resourceId(context, "tv_float_kefu", "id"));
        mTvFloatKefu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToIntent(AppConfig.SERVICEURL + "&version=1");
            }
        });
        return mRootFloatView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch cancels the pending hide; ACTION_UP or ACTION_CANCEL arms it again.
        removeTimerTask();
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The grab offset is the finger position inside the view plus the cutout. With
                // rawX 500 and getX 20, widthCutouts 0 moves the window to x 480 and widthCutouts
                // 96 moves it to x 384.
                mTouchStartX = event.getX() + widthCutouts;
                mTouchStartY = event.getY() + heightCutouts;
                // Undoes the partial slide and the dimming so the whole logo is under the finger.
                mIvFloatLogo.setTranslationX(0);
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // 如果移动量大于3才移动: on either axis, from where the finger went down (mTouchStart
                // carries the cutouts, the event does not)
                if (Math.abs(mTouchStartX - widthCutouts - moveX) > 3 || Math.abs(mTouchStartY - heightCutouts - moveY) > 3) {
                    // Once past 3 px, the gesture counts as a drag until the next ACTION_DOWN. The
                    // window follows the finger at a constant grab offset, and the menu stays
                    // closed.
                    mDraging = true;
                    // 更新浮动窗口位置参数
                    mWmParams.x = (int) (rawX - mTouchStartX); //X的坐标等于当前触摸点的坐标
                    mWmParams.y = (int) (rawY - mTouchStartY);//Y的坐标等于当前触摸点的坐标
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mLlFloatMenu.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer edge by the window's left x: with a 1080 px width, x 540 or
                // more goes to 1080 and sets mIsRight, and x 539 goes to 0. The else-if is the
                // exact complement, so one branch always runs.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mIvFloatLogo.setTranslationX(0);
                // The menu is laid out for the new side and the 3 s hide timer restarts before the
                // new x is pushed to the window.
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                // Clears the grab offset; the next ACTION_DOWN sets it again.
                mTouchStartY = mTouchStartX = 0;
                break;
        }
        return false;
    }

    /**
     * 移除延时隐藏浮点的任务
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        try {
            // If this fails, for example because the view was never attached, the exception is
            // printed rather than thrown.
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏浮点
     */
    public void hide() {
        // The view goes GONE at once and a hide message is posted; the handler slides the logo
        // only if mCanHide is still true from the last timerForHide.
        removeTimerTask();
        this.setVisibility(GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
    }

    /**
     * 显示浮点
     */
    public void show() {
        // The icon depends on red-packet mode and is set on every call, even when the view is
        // already visible.
        if (AppConfig.IS_RED_PACKET == 0) {
            mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "jzsdk_floatlogo", "drawable"));
        } else if (AppConfig.IS_RED_PACKET == 1) {
            mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "jz_floatlogo_gif", "drawable"));
        }
        try {
            // Nothing more happens when the view is already visible; the timer starts only on the
            // first show that changes visibility, and mShowLoader stays false after that.
            if (this.getVisibility() != VISIBLE) {
                this.setVisibility(VISIBLE);
                if (mShowLoader) {
                    mIvFloatLogo.setTranslationX(0);
                    mWmParams.alpha = 1.0f;
                    mWindowManager.updateViewLayout(this, mWmParams);
                    timerForHide();
                    mShowLoader = false;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 刷新浮点的布局，即logo按钮，布局切换的业务
     */
    private void refreshFloatMenu(boolean isRight) {
        // Puts the logo and its frame on the docked side, then sets margins on the four menu items
        // so 50 dp is left on the logo's side. On the right, account gets 16 dp on its left and
        // kefu 50 dp on its right; on the left, account gets 50 dp on its left and kefu 16 dp on
        // its right. The dp values are converted with the current density, e.g. 4 dp is 12 px at
        // density 3.
        if (isRight) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            flLayoutParams.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(flLayoutParams);

            //获取布局的详情，刷新子布局的位置
            int smallMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, mContext.getResources().getDisplayMetrics());
            int maxMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams accountLayoutParams = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            accountLayoutParams.rightMargin = smallMargin;
            accountLayoutParams.leftMargin = smallMargin * 4;
            mTvAccount.setLayoutParams(accountLayoutParams);

            LinearLayout.LayoutParams realNameLayoutParams = (LinearLayout.LayoutParams) mTvFloatRealName.getLayoutParams();
            realNameLayoutParams.rightMargin = smallMargin;
            realNameLayoutParams.leftMargin = smallMargin;
            mTvFloatRealName.setLayoutParams(realNameLayoutParams);

            LinearLayout.LayoutParams switchLayoutParams = (LinearLayout.LayoutParams) mTvFloatSwitchAccount.getLayoutParams();
            switchLayoutParams.rightMargin = smallMargin;
            switchLayoutParams.leftMargin = smallMargin;
            mTvFloatSwitchAccount.setLayoutParams(switchLayoutParams);

            LinearLayout.LayoutParams kefuLayoutParams = (LinearLayout.LayoutParams) mTvFloatKefu.getLayoutParams();
            kefuLayoutParams.rightMargin = maxMargin;
            kefuLayoutParams.leftMargin = smallMargin;
            mTvFloatKefu.setLayoutParams(kefuLayoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            // Only the left branch zeroes the logo's own margins.
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            flLayoutParams.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(flLayoutParams);

            int smallMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, mContext.getResources().getDisplayMetrics());
            int midMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, mContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams accountLayoutParams = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            accountLayoutParams.rightMargin = smallMargin;
            accountLayoutParams.leftMargin = midMargin;
            mTvAccount.setLayoutParams(accountLayoutParams);

            LinearLayout.LayoutParams realNameLayoutParams = (LinearLayout.LayoutParams) mTvFloatRealName.getLayoutParams();
            realNameLayoutParams.rightMargin = smallMargin;
            realNameLayoutParams.leftMargin = smallMargin;
            mTvFloatRealName.setLayoutParams(realNameLayoutParams);

            LinearLayout.LayoutParams switchLayoutParams = (LinearLayout.LayoutParams) mTvFloatSwitchAccount.getLayoutParams();
            switchLayoutParams.rightMargin = smallMargin;
            switchLayoutParams.leftMargin = smallMargin;
            mTvFloatSwitchAccount.setLayoutParams(switchLayoutParams);

            LinearLayout.LayoutParams kefuLayoutParams = (LinearLayout.LayoutParams) mTvFloatKefu.getLayoutParams();
            kefuLayoutParams.rightMargin = smallMargin * 4;
            kefuLayoutParams.leftMargin = smallMargin;
            mTvFloatKefu.setLayoutParams(kefuLayoutParams);
        }
    }

    /**
     * 创建定时器隐藏浮点logo
     */
    private void timerForHide() {
        // Any earlier task is cancelled first, so at most one hide task is scheduled.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so it only posts a message; the view changes
                // happen in mTimerHandler.
                if (mTimerHandler != null) {
                    Message msg = mTimerHandler.obtainMessage();
                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(msg);
                }
            }
        };
        if (mCanHide) {
            if (mTimer == null) {
                mTimer = new Timer();
            }
            if (mTimer != null) {
                // The first run comes after 3000 ms and then every 3000 ms until cancelled;
                // because of the handler's mCanHide check, only the first run has an effect.
                mTimer.schedule(mTimerTask, 3000, 3000);
            }
        }
    }

    /**
     * 销毁浮点，注意释放全部资源
     */
    public void destroy() {
        // hide() posts a message, and the removeMessages call at the end drops it if it is still
        // queued; the window is detached before the Timer is cancelled.
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
        }
    }

    /**
     * 处理浮点logo的延时隐藏
     */
    @SuppressLint("HandlerLeak")
    final Handler mTimerHandler = new Handler() {
        // The no-argument Handler constructor binds delivery to the Looper of the thread that
        // built the view.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    // The change is skipped while the Activity is finishing, so a late tick does
                    // not touch a closing window.
                    if (mContext != null && !((Activity) mContext).isFinishing()) {
                        if (mCanHide) {
                            mCanHide = false;
                            // Slides three fifths of the logo past the edge, with integer division
                            // done first: a 150 px logo moves 90 px and a 148 px logo 87 px,
                            // rightward on the right edge and leftward on the left.
                            int xOffset = mIvFloatLogo.getMeasuredWidth() / 5 * 3;
                            if (mIsRight) {
                                mIvFloatLogo.setTranslationX(xOffset);
                            } else {
                                mIvFloatLogo.setTranslationX(-xOffset);
                            }
                            // Dims the window to 70% opacity; ACTION_DOWN and the first show
                            // restore 1.0.
                            mWmParams.alpha = 0.7f;
                            mWindowManager.updateViewLayout(JzFloatView.this, mWmParams);
                            refreshFloatMenu(mIsRight);
                            mLlFloatMenu.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void turnToIntent(String toUrl) {
        // A null or empty URL means the feature is not set up: a toast is shown and nothing opens.
        if (TextUtils.isEmpty(toUrl)) {
            Toast.makeText(mContext, "此功能暂未开通", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // Uses NEW_TASK plus SINGLE_TOP with the URL in the "url" extra; the real-name item builds
        // the same intent and adds a "type" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", toUrl);
        intent.setClass(mContext, YmUserinfoActivity.class);
        mContext.startActivity(intent);

    }
}
