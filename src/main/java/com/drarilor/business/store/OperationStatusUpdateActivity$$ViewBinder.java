/*
 * Binds nine views of the operating-hours screen into the activity's fields and clears them again.
 * bind looks up each id in source through findRequiredView, which fails with the quoted field
 * description when a view is missing. Plain View fields take the result as it is, while the text
 * and wheel fields go through castView to their declared types. unbind sets the same nine fields
 * back to null.
 */
package com.drarilor.business.store;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.timepicture.widget.adapter.Operation;

public class OperationStatusUpdateActivity$$ViewBinder<T extends com.drarilor.business.store.OperationStatusUpdateActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.data_layout, "field 'data_layout'");
        target.data_layout = view;
        view = finder.findRequiredView(source, R.id.data_no, "field 'data_no'");
        target.data_no = view;
        // The aab_start and aab_end ids feed the add_time_txt and end_time_txt fields, so the
        // names in the message strings follow the fields rather than the ids.
        view = finder.findRequiredView(source, R.id.aab_start, "field 'add_time_txt'");
        target.add_time_txt = finder.castView(view, R.id.aab_start, "field 'add_time_txt'");
        view = finder.findRequiredView(source, R.id.aab_end, "field 'end_time_txt'");
        target.end_time_txt = finder.castView(view, R.id.aab_end, "field 'end_time_txt'");
        view = finder.findRequiredView(source, R.id.end_minute, "field 'end_minute'");
        target.end_minute = finder.castView(view, R.id.end_minute, "field 'end_minute'");
        view = finder.findRequiredView(source, R.id.start_minute, "field 'start_minute'");
        target.start_minute = finder.castView(view, R.id.start_minute, "field 'start_minute'");
        view = finder.findRequiredView(source, R.id.end_hour, "field 'end_hour'");
        target.end_hour = finder.castView(view, R.id.end_hour, "field 'end_hour'");
        view = finder.findRequiredView(source, R.id.data_ok, "field 'data_ok'");
        target.data_ok = view;
        view = finder.findRequiredView(source, R.id.start_hour, "field 'start_hour'");
        target.start_hour = finder.castView(view, R.id.start_hour, "field 'start_hour'");
    }

    /**
     * Must clear every field that bind sets; otherwise the target keeps holding the old views.
     */
    @Override public void unbind(T target) {
        target.data_layout = null;
        target.data_no = null;
        target.add_time_txt = null;
        target.end_time_txt = null;
        target.end_minute = null;
        target.start_minute = null;
        target.end_hour = null;
        target.data_ok = null;
        target.start_hour = null;
    }
}
