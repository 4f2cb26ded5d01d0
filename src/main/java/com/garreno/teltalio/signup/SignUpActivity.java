/*
 * Hosts the sign-up screens. It inflates a view binding and puts the toolbar up as the action bar
 * with the app logo. It then pages through the sign-up screens in a ViewPager2 with a custom page
 * transformer, and links a TabLayout of dots to the pager through TabLayoutMediator.
 */
package com.garreno.teltalio.signup;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.databinding.SignUpBinding;
import app.signup.SignUpPagerAdapter;

import com.garreno.teltalio.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import transformers.PageTransformer;

public final class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    public static final Companion Companion = new Companion();

    private SignUpBinding binding;
    private ViewPager2 pager;

    @Override
    public void onClick(View v) {
        pager.getCurrentItem();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SignUpBinding.inflate(getLayoutInflater());
        // The binding root must be the content view before the toolbar and pager from the binding
        // are used.
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, in which case the logo and title settings are
        // skipped.
        if (actionBar != null) {
            actionBar.setLogo(R.drawable.ic_logo_512);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // setup the view pager
        pager = binding.pager;
        SignUpPagerAdapter adapter = new SignUpPagerAdapter(this, 6);
        pager.setAdapter(adapter);
        pager.setPageTransformer(new PageTransformer());

        // setup dots
        TabLayout tabDots = binding.tabDots;
        // attach creates one tab per adapter page and calls this callback once for each tab it
        // creates.
        new TabLayoutMediator(tabDots, pager, (tab, position) -> {
            pager.setCurrentItem(tab.getPosition(), true);
        }).attach();
    }

    /**
     * Only the single static Companion instance can exist, since the constructor is private.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
