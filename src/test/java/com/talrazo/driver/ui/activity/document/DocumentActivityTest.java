/*
 * Opens the documents screen against a TestServer, waits for its three rows and uploads a file for
 * the first one. The row's upload button should start an ACTION_GET_CONTENT pick for result. The
 * test answers it with a temporary PDF's file Uri. The row's status text should then go from "Não
 * enviado" to "Em análise", and the server's first document should become PENDING. The server is
 * built inside the test, and tearDown stops it.
 */
package com.talrazo.driver.ui.activity.document;

import static com.talrazo.driver.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrazo.driver.R;
import com.talrazo.driver.TestServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    private TestServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheDocumentsAndSendsAPickedFile() throws Exception {
        server = new TestServer();
        DocumentActivity screen = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvDocuments);
        // Rows arrive after the screen's load, so the wait is for all three before reading the
        // first.
        until(() -> list.getChildCount() == 3);
        TextView status = list.getChildAt(0).findViewById(R.id.tvStatus);
        assertEquals("Não enviado", status.getText().toString());

        list.getChildAt(0).findViewById(R.id.btnUpload).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The temp file holds only a PDF header line, enough for the picked content to be readable
        // as a PDF.
        File file = File.createTempFile("cnh", ".pdf");
        Files.write(file.toPath(), "%PDF-1.4".getBytes());
        // The result goes back through the pick intent, so it reaches the same request the upload
        // button started.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        until(() -> "Em análise".equals(((TextView) list.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString()));
        // Besides the row text, the server itself must list the first document as PENDING.
        assertEquals("PENDING", server.call("GET", "api/provider/documents", null).getAsJsonArray()
                .get(0).getAsJsonObject().get("status").getAsString());
    }
}
