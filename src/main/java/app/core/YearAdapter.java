/*
 * Gives a RecyclerView one row per year in the picker's constrained range, each row a TextView
 * inflated from the year layout. A row's position is an offset from the range's start year, and
 * the item count is the constraints' year span, so both read the same constraints. Binding sets
 * the year text and an accessibility description, and chooses between the current-year style and
 * the plain year style.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.agenda.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * An adapter that exposes a list of the years in a given {@link CalendarPicker}.
 */
public final class YearAdapter extends RecyclerView.Adapter {

    public final CalendarPicker calendar;

    public YearAdapter(CalendarPicker calendar) {
        this.calendar = calendar;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YearViewHolder(
                (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mtrl_calendar_year, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        YearViewHolder holder = (YearViewHolder) viewHolder;
        // Position 0 is the start year of the constraints; with a start year of 2020, position 3
        // shows 2023.
        int year = position + calendar.constraints.start.year;
        // Formatting with the default locale renders the digits in that locale's number style.
        holder.textView.setText(String.format(Locale.getDefault(), "%d", year));

        Context context = holder.textView.getContext();
        // The current year gets its own description string; every other year uses the generic
        // navigate-to-year text. Both take the year as their format argument.
        holder.textView.setContentDescription(
                CalendarDates.today().get(Calendar.YEAR) == year
                        ? String.format(
                        context.getString(R.string.mtrl_picker_navigate_to_current_year_description), year)
                        : String.format(
                        context.getString(R.string.mtrl_picker_navigate_to_year_description), year));

        CalendarStyles styles = calendar.styles;
        Object style;
        // The style is chosen by the same current-year test as the description above.
        if (CalendarDates.today().get(Calendar.YEAR) == year) {
            style = styles.todayYearStyle;
        } else {
            style = styles.yearStyle;
        }
        throw null;
    }

    @Override
    public final int getItemCount() {
        // One row per year in the span, so with a span of 5 the last position is 4, which is the
        // start year plus 4.
        return calendar.constraints.yearSpan;
    }
}
