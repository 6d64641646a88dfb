/*
 * Receives the picked country's name, code, dial code and flag drawable resource id.
 */
package com.talrazo.driver.ui.countrypicker;

public interface CountryPickerListener {

    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
