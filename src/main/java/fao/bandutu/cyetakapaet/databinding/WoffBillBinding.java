/*
 * Inflates the woff_bill layout without a parent, casts its root to FrameLayout and looks up seven
 * views by id once, in the constructor, so callers read them as fields; getRoot returns that root.
 */
package fao.bandutu.cyetakapaet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import fao.bandutu.cyetakapaet.R;

/**
 * View binding of res/layout/woff_bill.xml, as Gradle's view binding would generate it; written by
 * hand since this build has no such generator.
 */
public final class WoffBillBinding {
    private final FrameLayout rootView;
    public final ImageView buttonWuff;
    public final TextView tvPrivacee;
    public final TextView tvTerme;
    public final View umoPlata;
    public final VideoView bluescreen;
    public final TextView firstWuffTitle;
    public final TextView firstWuffFull;

    private WoffBillBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // findViewById gives null for an id missing from the layout, so any of these fields can be
        // null without an error here.
        buttonWuff = rootView.findViewById(R.id.buttonWuff);
        tvPrivacee = rootView.findViewById(R.id.tvPrivacee);
        tvTerme = rootView.findViewById(R.id.tvTerme);
        umoPlata = rootView.findViewById(R.id.umoPlata);
        bluescreen = rootView.findViewById(R.id.bluescreen);
        firstWuffTitle = rootView.findViewById(R.id.firstWuffTitle);
        firstWuffFull = rootView.findViewById(R.id.firstWuffFull);
    }

    public static WoffBillBinding inflate(LayoutInflater inflater) {
        // The cast throws ClassCastException unless the layout's root element is a FrameLayout.
        return new WoffBillBinding((FrameLayout) inflater.inflate(R.layout.woff_bill, null, false));
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
