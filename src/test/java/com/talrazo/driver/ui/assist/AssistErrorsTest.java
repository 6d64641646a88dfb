/*
 * Plain JUnit tests, without Robolectric, for AssistErrors. The message method turns exceptions
 * into user text, and needsSetup and needsDocuments sort 422 error codes. Each case builds a
 * Retrofit HttpException from a status and a JSON or other body.
 */
package com.talrazo.driver.ui.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;

public class AssistErrorsTest {

    /**
     * Builds an HttpException whose error response has the given status and body, with a JSON
     * media type.
     */
    private static HttpException http(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void messageTakesConnectivityThenFieldThenBodyThenStatus() {
        // An unknown host maps to the no-connection text.
        assertEquals("Sem conexão com o servidor. Verifique sua internet e tente novamente.",
                AssistErrors.message(new UnknownHostException("x")));
        // On a 422, the first message of a field takes precedence over the top-level message.
        assertEquals("Placa já cadastrada.", AssistErrors.message(http(422,
                "{\"message\":\"Dados inválidos\",\"fields\":{\"plate\":[\"Placa já cadastrada.\"]}}")));
        // With an empty fields object, the top-level message is used.
        assertEquals("Dados inválidos", AssistErrors.message(http(422, "{\"message\":\"Dados inválidos\",\"fields\":{}}")));
        // A 401 maps to the session-expired text, even with an empty body.
        assertEquals("Sua sessão expirou. Entre novamente.", AssistErrors.message(http(401, "")));
        // A body that is not JSON falls back to a generic text with the status, here 500.
        assertEquals("Erro no servidor (500). Tente novamente.", AssistErrors.message(http(500, "<html>")));
        // Any other IOException maps to a generic network failure.
        assertEquals("Falha de rede. Tente novamente.", AssistErrors.message(new IOException("reset")));
        // Other exceptions show their own message.
        assertEquals("boom", AssistErrors.message(new IllegalStateException("boom")));
    }

    @Test
    public void errorCodesSortIntoSetupAndDocumentsOnTheSameException() {
        // An "unit_pending" error takes its text from the body's message and needs setup, not
        // documents.
        HttpException unit = http(422, "{\"error\":\"unit_pending\",\"message\":\"Em análise\"}");
        assertEquals("Em análise", AssistErrors.message(unit));
        assertTrue(AssistErrors.needsSetup(unit));
        assertFalse(AssistErrors.needsDocuments(unit));
        HttpException docs = http(422, "{\"error\":\"documents_expired\"}");
        assertTrue(AssistErrors.needsDocuments(docs));
        assertFalse(AssistErrors.needsSetup(docs));
        // With no message in the body, "documents_expired" falls back to the generic text with
        // status 422.
        assertEquals("Erro no servidor (422). Tente novamente.", AssistErrors.message(docs));
    }
}
