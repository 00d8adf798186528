/*
 * Shows four swipeable pages in a ViewPager, with a row of four radio buttons as page indicators
 * and an image container drawn with them. Picking a radio button moves the pager to that index,
 * and the adapter's setPrimaryItem checks the radio for whichever page became current, so the
 * pager and the indicators stay in step in both directions. On the last page (index 3) the image
 * and the radios fade out and are set GONE, and moving back to any earlier page fades them in
 * again. Back steps one page back and does nothing on the first page.
 */
package com.ixrofen.a2rp.evertrackmovil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixrofen.a2rp.evertrackmovil.ui.firstlog.FirstLogScreenOneFragment;
import com.ixrofen.a2rp.evertrackmovil.ui.firstlog.FirstLogScreenThreeFragment;
import com.ixrofen.a2rp.evertrackmovil.ui.firstlog.FirstLogScreenTwoFragment;
import com.ixrofen.a2rp.evertrackmovil.ui.login.AccountFragment;
import com.ixrofen.a2rp.evertrackmovil.util.pageTransformer.DepthPageTransformer;

/**
 * Se mostrară las caracteristicas de la apliacion por primera vez
 */
public class FirstLogActivity extends FragmentActivity {

    /**
     * Assigned in onCreate from the runtime class name and also used by the inner adapter's
     * logging.
     */
    private static String TAG;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    private ImageView ivFirstlog;
    /**
     * Indicators in page order, so radioButtons[i] stands for pager position i; setPrimaryItem
     * indexes it by position, so its length must match the adapter's count of four.
     */
    private RadioButton[] radioButtons = new RadioButton[4];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_log);
        TAG = getClass().getName();
        Log.d(TAG, "onCreate()");

        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen decorations; the flag is
        // only applied from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Must run after setContentView, since every view it wires is looked up by id in that
        // layout.
        settingViews();
    }

    private void settingViews() {
        Log.d(TAG, "settingViews()");

        // The order of these ids decides which radio button is bound to which page.
        final int[] radioButtonsId = new int[]{R.id.primerPantalla, R.id.segundaPantalla,
                R.id.tercerPantalla, R.id.cuartaPantalla};

        mPager = findViewById(R.id.pagerView);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // DepthPageTransformer supplies the swipe animation; false keeps the default child drawing
        // order.
        mPager.setPageTransformer(false, new DepthPageTransformer());

        ivFirstlog = findViewById(R.id.fistlog_iv);

        //RadioButtons settings
        for (int i = 0; i < radioButtonsId.length; i++) {
            // Final copy of the loop index so each anonymous listener keeps its own page number.
            final int position = i;

            radioButtons[i] = findViewById(radioButtonsId[i]);
            radioButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only the check event moves the pager; an uncheck event is ignored.
                    if (isChecked) {
                        // This triggers setPrimaryItem for the same position, which finds the
                        // radio already checked and does not set it again, so the two listeners do
                        // not loop.
                        mPager.setCurrentItem(position);
                    }
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");

        // On page 0 the call does nothing and super is never called, so Back does not leave this
        // screen.
        if (mPager.getCurrentItem() != 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * Clase que se encarga de manejar os fragmentos
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Coleccion de fragmentos a utilizar
         */
        final Fragment[] fragments;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            Log.d(TAG, "ScreenSlidePagerAdapter()");

            // Each fragment is created once with the adapter, and getItem hands back the same
            // instance every time.
            fragments = new Fragment[]{
                    new FirstLogScreenOneFragment(),
                    new FirstLogScreenTwoFragment(),
                    new FirstLogScreenThreeFragment(),
                    new AccountFragment()
            };
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "ScreenSlidePagerAdapter - getItem()");
            // Positions run 0 to 3 because getCount returns the array length.
            return fragments[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, final int position, Object object) {
            Log.d(TAG, "ScreenSlidePagerAdapter - setPrimaryItem()");
            // The base class keeps its own primary-fragment handling, so it runs before the
            // indicators are updated.
            super.setPrimaryItem(container, position, object);

            /**
             * si el radiobutton correspondiente a la posicion no esta seleccionado, lo selecciona
             */
            if(!radioButtons[position].isChecked() ){
                // Checking here fires the radio listener, which calls setCurrentItem with this
                // same position.
                radioButtons[position].setChecked(true);
            }

            /**
             * activa la aparicion del contenedor de los radioButtons
             */
            if(position != 3 && radioButtons[0].getAlpha() < 1f){
                // Runs when leaving page 3 after a hide, finished or still fading, since
                // radioButtons[0] below full alpha marks the indicators as hidden or hiding.
                ivFirstlog.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        ivFirstlog.setVisibility(View.VISIBLE);
                    }
                });

                /**
                 * muestra los radioButtons
                 */
                for(final RadioButton radio : radioButtons){
                    radio.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            radio.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            /**
             * termina con la animacion y remover del view el contenedor y los radioButtons
             */
            if(position == 3){
                // The image fades over 100 ms and the radios over 200 ms; GONE at the end removes
                // them from layout so the account page gets the space.
                ivFirstlog.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ivFirstlog.setVisibility(View.GONE);
                    }
                });

                for(final RadioButton button : radioButtons){
                    // translationY(0) puts each button back at its resting offset while it fades
                    // out.
                    button.animate().translationY(0).setDuration(200).alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            button.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }

        @Override
        public int getCount() {
            Log.d(TAG, "ScreenSlidePagerAdapter - getCount()");
            // Always four, one per fragment in the array.
            return fragments.length;
        }
    }
}
