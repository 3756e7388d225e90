/*
 * Base activity that gives its subclasses a navigation drawer, a toolbar, the license check and a
 * billing broadcast receiver. onCreate sets the drawer_base layout, and a subclass then calls
 * setupDrawer with its own content layout. setupDrawer inflates that layout into a stub, wires the
 * toolbar and drawer toggle, and shows the app version. On first use it also launches
 * BillingActivity with request code 6, and onActivityResult then reads the license flag from
 * Program.prefs and shows or hides the buy item. The receiver built at the end of setupDrawer is
 * registered in onResume and unregistered in onPause.
 */
package app.ui.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.core.UpdateReceiver;
import com.talvenor.android.license.BillingActivity;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.Program;
import com.google.android.material.navigation.NavigationView;

public abstract class BaseDrawerActivity extends AppCompatActivity {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * Created in setupDrawer, so onResume and onPause rely on setupDrawer having run first.
     */
    public UpdateReceiver billingReceiver;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6 is the request code used when BillingActivity is started in setupDrawer.
        if(requestCode == 6) {
            // The lflag preference defaults to false, so a missing value counts as unlicensed.
            Program.licensed = Program.prefs.getBoolean("lflag", false);
            Menu menu = navigationView.getMenu();
            MenuItem buyItem = menu.findItem(R.id.nav_buy);
            buyItem.setVisible(!Program.licensed);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_base);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(billingReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // RECEIVER_EXPORTED lets this receiver get the purchase-update broadcast, which is sent
        // from outside the app.
        registerReceiver(billingReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Call once after onCreate. After inflate the stub leaves the view tree, so a second call
     * finds no content_drawer view.
     */
    public final void setupDrawer(int layoutResID) {
        ViewStub stub = findViewById(R.id.content_drawer);
        stub.setLayoutResource(layoutResID);
        stub.inflate();

        Toolbar mToolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigationview);
        navigationView.setNavigationItemSelectedListener(
                new com.bumptech.glide.g_2(this, 14));

        DrawerToggleHelper mDrawerToggle = new DrawerToggleHelper(this, drawerLayout, mToolbar);
        drawerLayout.setDrawerListener(mDrawerToggle);

        // sync the toggle indicator with the current drawer state
        DrawerLayout toggleDrawer = mDrawerToggle.drawerLayout;
        // Progress 1.0 draws the open-drawer arrow and 0.0 the closed icon, so the indicator
        // matches the drawer state at setup.
        if(toggleDrawer.isDrawerOpen(Gravity.START)) {
            mDrawerToggle.setArrowProgress(1.0F);
        } else {
            mDrawerToggle.setArrowProgress(0.0F);
        }
        // The accessibility text names the action a tap would take: close while the drawer is
        // open, open while it is closed.
        int description = toggleDrawer.isDrawerOpen(Gravity.START)
                ? mDrawerToggle.closeDescRes : mDrawerToggle.openDescRes;
        boolean warned = mDrawerToggle.iconWarned;
        ActionBarDrawerToggle.Delegate delegate = mDrawerToggle.drawerDelegate;
        // iconWarned limits this warning to one log per toggle.
        if(!warned && !delegate.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle",
                    "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            mDrawerToggle.iconWarned = true;
        }
        delegate.setActionBarUpIndicator(mDrawerToggle.arrowDrawable, description);

        TextView verText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.textView3);
        String vName = null;
        try {
            ComponentName comp = new ComponentName(BaseDrawerActivity.this, getClass());
            PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);

            //show app version in the drawer header
            vName = pinfo.versionName;

        } catch (android.content.pm.PackageManager.NameNotFoundException nnfe) {
            //do nothing
        }
        // If the package lookup fails, vName stays null and the header reads "V null".
        verText.setText("V "+ vName);

        // Hide/show 'buy' menu item
        Menu menu = navigationView.getMenu();
        MenuItem buyItem = menu.findItem(R.id.nav_buy);
        buyItem.setVisible(!Program.licensed);

        // licenseChecked is set right after the launch, so later setupDrawer calls skip
        // BillingActivity while the flag stays true.
        if(!Program.licenseChecked) {
            Intent intent = new Intent(BaseDrawerActivity.this, BillingActivity.class);
            intent.putExtra("licenseKey", "YOUR_LICENSE_PUBLIC_KEY");
            intent.putExtra("productId", "smartpack.license");
            intent.putExtra("mode", 0);
            startActivityForResult(intent, 6);
            Program.licenseChecked = true;
        }

        billingReceiver = new UpdateReceiver(this, 2);
    }

    public final void setCheckedMenuItem(int id) {
        navigationView.getMenu().findItem(id).setChecked(true);
    }

}
