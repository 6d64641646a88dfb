/*
 * Maps an assistance call's status codes to Portuguese display text. One map gives the label for
 * the current status, the other the button caption that moves to a given next status. Both are
 * filled once in the static initializer and wrapped unmodifiable.
 */
package com.talrazo.driver.ui.assist;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Rótulos amigáveis dos status técnicos do chamado. */
public final class AssistStatusLabels {

    private static final Map<String, String> LABELS;
    private static final Map<String, String> ACTIONS;

    static {
        Map<String, String> labels = new HashMap<>();
        labels.put("ACCEPTED", "Chamado aceito");
        labels.put("EN_ROUTE", "A caminho");
        labels.put("ARRIVED", "No local");
        labels.put("ASSESSING", "Avaliação inicial");
        labels.put("IN_SERVICE", "Assistência em andamento");
        labels.put("LOADED", "Veículo carregado");
        labels.put("IN_TRANSIT", "Transporte em andamento");
        labels.put("AT_DESTINATION", "No destino");
        labels.put("COMPLETED", "Concluído");
        labels.put("SEARCHING", "Devolvido à fila");
        labels.put("FAILED", "Impossibilitado");
        LABELS = Collections.unmodifiableMap(labels);

        Map<String, String> actions = new HashMap<>();
        actions.put("EN_ROUTE", "Saiu para o local");
        actions.put("ARRIVED", "Cheguei no local");
        actions.put("ASSESSING", "Iniciar avaliação (PIN)");
        actions.put("IN_SERVICE", "Iniciar assistência");
        actions.put("LOADED", "Veículo carregado");
        actions.put("IN_TRANSIT", "Seguir para o destino");
        actions.put("AT_DESTINATION", "Cheguei no destino");
        actions.put("COMPLETED", "Concluir serviço");
        ACTIONS = Collections.unmodifiableMap(actions);
    }

    private AssistStatusLabels() {
    }

    /**
     * An unknown code is shown as-is; null gives an empty string.
     */
    public static String label(String status) {
        return LABELS.getOrDefault(status, status == null ? "" : status);
    }

    /**
     * Statuses without an entry, such as ACCEPTED, SEARCHING and FAILED, get the generic "Avançar"
     * caption.
     */
    public static String action(String nextStatus) {
        return ACTIONS.getOrDefault(nextStatus, "Avançar");
    }
}
