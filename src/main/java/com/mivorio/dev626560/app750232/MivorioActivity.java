package com.mivorio.dev626560.app750232;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the gallery screens: lays out the subclass's content, its toolbar and title, and leads
 * up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * The up arrow leads to the parent when the app has the theme asked for and the parent class
     * loads.
     */
    public static class ParentThemeChecker {
        public boolean isParentReachable(MivorioActivity activity, String theme) {
            if (!activity.getString(R.string.app_theme).equals(theme)) {
                return false;
            }
            try {
                Class.forName(activity.getParentClassName());
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            final Intent parent = new Intent().setClassName(this, getParentClassName());
            parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(parent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The nearest parent in getParentClassNamesArray, which begins with the outermost one and may
     * end with this activity.
     */
    String getParentClassName() {
        final String[] classNames = getParentClassNamesArray();
        int last = classNames.length - 1;
        if (classNames[last].equals(getClass().getName())) {
            last--;
        }
        return classNames[last];
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * The style laid over a detail screen's theme.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when an ad load that was put off may run.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();
}
