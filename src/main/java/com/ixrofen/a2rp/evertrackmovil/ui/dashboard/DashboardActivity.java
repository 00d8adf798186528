/*
 * Hosts the dashboard screen: a toolbar, a swipeable pager of three fragment pages with icon tabs,
 * a background picture chosen by the hour of day, and a tvConexion text view. onCreate finds the
 * views, attaches ScreenSlidePagerAdapter to the pager, then sets up the toolbar, background and
 * tabs in that order. Back and the toolbar's up arrow step to the previous page and close the
 * activity from the first page, while the search menu item opens RastreoSearchActivity in place of
 * this one.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dashboard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.dashboard.DashboardFragment;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.historial.HistorialFragment;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.operador.OperadorFragment;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.RastreoSearchActivity;

import java.util.Date;

public class DashboardActivity extends AppCompatActivity {

    /**
     * Filled from the runtime class name in onCreate.
     */
    private static String TAG ;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ImageView fondo;
    private PagerAdapter mPagerAdapter;
    public ViewPager mPager;
    private TextView tvConexion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getName();
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.activity_dasboard);
        // Must run before the pager and tabs are used, since it sets the fields they read.
        initViews();
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        showToolbar("", true);
        configurarFondo();
        // Runs after the adapter is set, so setupWithViewPager finds the three pages and builds a
        // tab for each.
        configurarTabs();
    }

    /**
     * true hides tvConexion and false shows it.
     */
    public void conexionOn(boolean isOn){
        Log.d(TAG, "conexionOn()");
        tvConexion.setVisibility(isOn ? View.GONE : View.VISIBLE);
    }

    private void initViews(){
        Log.d(TAG, "initViews()");
        mPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabs);
        tvConexion = findViewById(R.id.tvConexion);
        fondo = findViewById(R.id.fondo);
    }

    private void configurarFondo(){
        Log.d(TAG, "configurarFondo()");
        Drawable bg = null;
        Date hora = new Date();
        // Local hour from 0 to 23; for example at 14:30 it is 14, which falls in 13–18 and picks
        // the manana_evertrackmovil drawable.
        int i = hora.getHours();

        if(validarHora(0, 6, i)){
            bg = getResources().getDrawable(R.drawable.noche_evertrackmovil);
        }else if(validarHora(7, 12, i)){
            bg = getResources().getDrawable(R.drawable.dia_evertrackmovil);
        }else if(validarHora(13, 18, i)){
            bg = getResources().getDrawable(R.drawable.manana_evertrackmovil);
        }else  if(validarHora(19, 23, i)){
            bg = getResources().getDrawable(R.drawable.noche_evertrackmovil);
        }else{
            Log.i(TAG, "Fondo no asigado");
            bg = getResources().getDrawable(R.drawable.noche_evertrackmovil);
        }
        fondo.setBackground(bg);
    }

    private boolean validarHora(int hora1, int hora2, int horaActual){
        Log.d(TAG, "validarHora()");
        // Both ends are inclusive, so (7, 12, 12) is true and the ranges above meet without gaps.
        return (horaActual >= hora1 && horaActual <= hora2) ;
    }


    private void configurarTabs(){
        Log.d(TAG, "configurarTabs()");
        tabLayout.setupWithViewPager(mPager);
        Drawable [] arrayDrawables =  {getResources().getDrawable(R.drawable.selector_marker),
                                        getResources().getDrawable(R.drawable.selector_historial),
                                        getResources().getDrawable(R.drawable.selector_account)};
        int i = 0;
        // Iterate over all tabs and set the icon
        while(tabLayout.getTabAt(i) != null){
            tabLayout.getTabAt(i).setIcon(arrayDrawables[i]);
            ++i;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        if (mPager.getCurrentItem() == 0) {
            finish();
        } else {
            // From page 2 this moves to page 1; only page 0 closes the activity.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * One class per page. getItem builds a new instance every time, as the adapter asks again
         * for a page it destroyed or that a rotation left without its fragment.
         */
        private Class<?> [] fragments = {DashboardFragment.class, HistorialFragment.class,
                OperadorFragment.class};

        public ScreenSlidePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "ScreenSlidePagerAdapter - getItem()");
            // Creates the fragment from its class name, with no arguments bundle.
            return Fragment.instantiate(DashboardActivity.this, fragments[position].getName());
        }
        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu()");

        getMenuInflater().inflate(R.menu.menu_dasboard, menu);

        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow reuses the page-stepping back behaviour rather than leaving the
                // activity at once.
                onBackPressed();
                break;
            case R.id.action_search:
                startActivity(new Intent(getBaseContext(), RastreoSearchActivity.class));
                // Finishing removes the dashboard from the back stack, so leaving the search
                // screen does not return here.
                finish();
                break;
        }
        // Every item, including ones not listed above, is reported as handled.
        return true;
    }

    public void showToolbar(String title, boolean returnHome) {
        Log.d(TAG, "showToolbar()");
        // Looks up the toolbar in the content view, so it must be called after setContentView.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(returnHome);

    }
}
