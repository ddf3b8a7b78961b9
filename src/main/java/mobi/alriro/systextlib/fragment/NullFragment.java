/*
 * Empty tab page for the text editor: it supplies a keyboard icon for the tab strip and a plain
 * view whose root consumes taps. It adds no editing behaviour to `BaseFragment`.
 */
package mobi.alriro.systextlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppContextHolder;

import mobi.alriro.systextlib.R;

public class NullFragment extends BaseFragment {
    public static NullFragment newInstance() {
        return new NullFragment();
    }

    @Override
    public View getTab() {
        // Uses the statically held application context, so the tab can be built before this
        // fragment is attached; it returns null if that context is unset.
        Context context = AppContextHolder.context;
        if (context == null) return null;
        // Inflated with no parent, so the layout's root layout parameters are not applied until
        // the tab host adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.icon_view, null);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.keyboard_btn_bg);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root's empty click listener stops taps from reaching views behind this page.
        View view = inflater.inflate(R.layout.text_null_view, container, false);
        view.findViewById(R.id.root_layout).setOnClickListener(v -> {
            //拦截
        });
        return view;
    }
}
