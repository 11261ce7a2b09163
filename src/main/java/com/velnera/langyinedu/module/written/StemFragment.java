/*
 * Displays a question tree's stem as plain text in a TextView, logging the stem and subject type.
 */
package com.velnera.langyinedu.module.written;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.module.written.base.WrittenBaseFragment;

public class StemFragment extends WrittenBaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_written_big, container, false);
        // A null tree yields the empty layout; unlike FillFragment and RadioFragment, the activity
        // is not finished here.
        if (tree == null) return view;
        XLog.e("大题：stem=" + tree.stem + ";subject_type=" + tree.getSubject_type());
        ((TextView) view.findViewById(R.id.big_stem)).setText(tree.stem);
        return view;
    }
}
