package app.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlebex.hitfitpro.main.MainActivity;

import app.data.DataManager;
import app.db.entity.UserInfo;
import app.model.LabeledValue;
import app.model.titled.TitledValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ties EventBus subscription to the view lifecycle. onCreateView sets viewCreated and calls
 * initView, which registers with the default bus; onDestroyView clears the flag and unregisters.
 * Bus events arrive off the main thread and go to empty hook methods that subclasses override. The
 * class also offers analytics logging about the current user.
 */
public class BaseFragment extends Fragment {
    /**
     * Tied to the main looper, so subclasses can post UI work from the background event callbacks.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean viewCreated;
    public FirebaseAnalytics analytics;

    public boolean isViewReady() {
        // Both must hold: the fragment is attached, and the time is between onCreateView and
        // onDestroyView.
        return getContext() != null && viewCreated;
    }

    public MainActivity getMainActivity() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            return (MainActivity) getActivity();
        }
        return null;
    }

    public void initView() {
        Log.d("dev_test", "initView: **");
        // EventBus throws if an object registers twice, so this check makes repeated initView
        // calls harmless. Subclasses that override initView must call super to keep the
        // subscription.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void logUserEvent(String eventName) {
        try {
            UserInfo userInfo = DataManager.getInstance().getCurrentUser();
            // Logging needs a current user with a web id. analytics is never set in this class, so
            // nothing is logged until a subclass sets it.
            if (userInfo != null && userInfo.getWebId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userInfo.getWebId());
                // The gender flag becomes "1" when true and "2" when false.
                bundle.putString("gender", userInfo.getGender() ? "1" : "2");
                bundle.putString("birth", userInfo.getBirthday().toString());
                if (analytics != null) {
                    analytics.setUserId(userInfo.getWebId());
                    analytics.logEvent(eventName, bundle);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null birthday, is printed and the event is dropped.
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
        initView();
        // Fragment's default returns no view, so subclasses that build their own view still call
        // this to get the flag and the registration.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onMessageReceived(int what, Object obj) {

    }

    public void onPrepare() {

    }

    public void onPositionChanged(int position) {

    }

    public void onStatusChanged(int status) {

    }

    public void onValueUpdated(int value) {

    }

    /**
     * BACKGROUND mode runs this off the main thread when the post comes from the main thread, so
     * hooks must not touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(TitledValue event) {
        // The event's value is passed as what and its label as obj.
        onMessageReceived(event.getValue(), event.getLabel());
    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(LabeledValue event) {
        Log.d("dev_test", "onEventMessage: ** "+event.getLabel());
        // Value 1 calls onStatusChanged, which therefore always receives 1. Value 3 forwards the
        // count unless it is zero. Any other value is ignored.
        if(event.getValue()==1){
            onStatusChanged(event.getValue());
        }else if(event.getValue()==3){
            if(event.getCount()==0){
                return;
            }
            onValueUpdated(event.getCount());
        }

    }
}
