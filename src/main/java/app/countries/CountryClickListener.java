/*
 * Forwards a row click to the adapter's listener, passing the country code read back from the
 * row's code label, so the code shown is the one selected.
 */
package app.countries;

import android.view.View;
import android.widget.TextView;

import com.talradex.worldwifi.R;

class CountryClickListener implements View.OnClickListener {
    final CountryAdapter adapter;

    CountryClickListener(CountryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String code = ((TextView) v.findViewById(R.id.tv_country_code)).getText().toString();
        adapter.listener.onCountrySelected(code);
    }
}
