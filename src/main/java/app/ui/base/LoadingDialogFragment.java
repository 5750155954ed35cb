package app.ui.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.data.DataManager;
import app.db.entity.UserInfo;
import app.model.titled.TitledValue;
import app.ui.dialog2.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base fragment that owns a loading dialog, an analytics handle, a main-thread handler, and start
 * and end times for stay events. onAttach caches the activity, and getContext falls back to the
 * application instance when no activity is cached. Unlike BaseFragment, it joins EventBus only
 * when initTracking is called, but it still leaves in onDestroyView. Bus events of type
 * TitledValue go to onMessageReceived on a background thread.
 */
public class LoadingDialogFragment extends Fragment {
    public FragmentActivity activity;
    public FirebaseAnalytics analytics;
    public LoadingDialog loadingDialog;
    public Handler handler = new Handler(Looper.getMainLooper());
    public long startTime;
    public long endTime;

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // Cached so that getContext can return it without asking the fragment manager.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static LoadingDialog getDialog(LoadingDialogFragment fragment) {
        // Returns null until a subclass assigns loadingDialog, so callers check first.
        return fragment.loadingDialog;
    }

    /**
     * Dismisses the dialog if there is one, then calls initView so the subclass can refresh its
     * screen.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (getDialog(LoadingDialogFragment.this) != null) {
                getDialog(LoadingDialogFragment.this).dismiss();
            }
            initView();
        }
    };

    public void dismissDelayed() {
        try {
            // This only cancels a queued dismissRunnable. The runnable posted below is new on each
            // call, so earlier ones from this method stay queued, and unlike dismissRunnable they
            // do not call initView.
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getDialog(LoadingDialogFragment.this) != null) {
                        getDialog(LoadingDialogFragment.this).dismiss();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {

    }

    public void initTracking() {
        // EventBus throws on double registration, so calling this more than once is harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The analytics instance is made once, and only when an activity is there to supply it.
        if (analytics == null && getActivity() != null) {
            analytics = FirebaseAnalytics.getInstance(getActivity());
        }
    }

    public void logUserEvent(String eventName) {
        try {
            UserInfo userInfo = DataManager.getInstance().getCurrentUser();
            // Same rules as BaseFragment.logUserEvent: it needs a user with a web id and a
            // non-null analytics instance, and any error is printed and dropped.
            if (userInfo != null && userInfo.getWebId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userInfo.getWebId());
                bundle.putString("gender", userInfo.getGender() ? "1" : "2");
                bundle.putString("birth", userInfo.getBirthday().toString());
                if (analytics != null) {
                    analytics.setUserId(userInfo.getWebId());
                    analytics.logEvent(eventName, bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logStayEvent(String eventName) {
        try {
            UserInfo userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo != null && userInfo.getWebId() != null) {

                Bundle bundle = new Bundle();
                bundle.putString("user_id", userInfo.getWebId());
                bundle.putString("gender", userInfo.getGender() ? "1" : "2");
                bundle.putString("birth", userInfo.getBirthday().toString());
                bundle.putLong("start_time", startTime);
                bundle.putLong("end_time", endTime);
                // The stay is the difference between the two fields set by the subclass. Example:
                // start 1000 and end 4500 gives 3500, in the unit the subclass stored.
                bundle.putLong("stay", endTime - startTime);
                if (analytics != null) {
                    analytics.setUserId(userInfo.getWebId());
                    analytics.logEvent(eventName, bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMessageReceived(int what, Object obj) {

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(TitledValue event) {
        // Runs on a background thread when posted from the main thread, with value as what and
        // label as obj.
        onMessageReceived(event.getValue(), event.getLabel());
    }

    @Override
    public Context getContext() {
        // FragmentActivity is a ContextWrapper, so the cached activity can be returned as a
        // Context.
        ContextWrapper current = activity;
        // Before onAttach the field is null, so callers get the application instance instead.
        return current == null ? HitFitApplication.getInstance() : current;
    }
}
