/*
 * Robolectric tests of the assist setup screen run against a local TestServer. Each test builds
 * the activity, waits until its category list has rows, and fills the form by clicking rows and
 * typing text. It then checks either the provider/me answer from the server or the errors and
 * visibility of the views. The choose helper finds a row by its title through a fixed nesting of
 * child views.
 */
package com.talrazo.driver.ui.assist;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AssistSetupActivityTest {

    private TestServer server;
    private AssistSetupActivity setup;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        setup = Robolectric.buildActivity(AssistSetupActivity.class).setup().get();
        // choose throws "no row" if it runs before the category list has any children, so setUp
        // waits for the list to fill first.
        until(() -> ((ViewGroup) setup.findViewById(R.id.llCategories)).getChildCount() > 0);
    }

    @After
    public void tearDown() {
        // Each test makes its own TestServer in setUp, so each one is stopped here.
        server.stop();
    }

    /** Clicks the choice row titled so in the list. */
    private void choose(int list, String title) {
        ViewGroup rows = setup.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row matches only if it is a ViewGroup with a descendant tagged "indicator" and its
            // title TextView sits at child 0 of child 0 of child 0. Rows without the tag are
            // skipped, but a tagged row with a different shape fails on a cast.
            if (row instanceof ViewGroup && row.findViewWithTag("indicator") != null
                    && ((TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0))
                    .getChildAt(0)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        // Fails the test, naming the title, when no row in the list matches.
        throw new AssertionError("no row " + title);
    }

    /**
     * Opens the unit form and fills equipment, plate, model and vehicle class. It leaves the
     * maximum weight empty and saves nothing.
     */
    private void fillUnit(String plate) {
        setup.findViewById(R.id.btnAddUnit).performClick();
        choose(R.id.llEquipment, "Plataforma");
        ((EditText) setup.findViewById(R.id.etPlate)).setText(plate);
        ((EditText) setup.findViewById(R.id.etModel)).setText("Volvo VM");
        choose(R.id.llVehicleClasses, "Carro de passeio");
    }

    private JsonObject me() throws Exception {
        return server.call("GET", "provider/me", null).getAsJsonObject();
    }

    @Test
    public void savesTheNewUnitFirstThenTheProfile() throws Exception {
        choose(R.id.llCategories, "Guincho leve");
        // One of the six categories is chosen, so the count reads "1 de 6 serviços".
        assertEquals("1 de 6 serviços", ((TextView) setup.findViewById(R.id.tvServicesCount)).getText().toString());
        fillUnit(" abc 1d23 ");
        // Save is clicked while the unit form is still open, without btnSaveUnit, so the unit is
        // sent as part of the whole save.
        setup.findViewById(R.id.btnSave).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(setup.getString(R.string.assist_setup_saved_waiting), shadowOf(dialog).getMessage().toString());
        JsonObject me = me();
        assertEquals("ABC1D23", me.getAsJsonArray("units").get(0).getAsJsonObject().get("plate").getAsString());
        assertEquals("TOW_LIGHT", me.getAsJsonObject("profile").getAsJsonArray("category_codes").get(0).getAsString());
        assertEquals(View.GONE, setup.findViewById(R.id.llUnitForm).getVisibility());
    }

    @Test
    public void refusesAnInvalidPlateOrWeight() throws Exception {
        fillUnit("AB-12345");
        setup.findViewById(R.id.btnSaveUnit).performClick();
        EditText plate = setup.findViewById(R.id.etPlate);
        assertEquals("Placa inválida.", String.valueOf(plate.getError()));

        plate.setText("ABC1D23");
        EditText weight = setup.findViewById(R.id.etMaxWeight);
        weight.setText("99999999999");
        setup.findViewById(R.id.btnSaveUnit).performClick();
        assertEquals("Peso máximo inválido.", String.valueOf(weight.getError()));
        // Neither refused click reached the server, so the provider still has no units.
        assertTrue(me().getAsJsonArray("units").isEmpty());
    }
}
