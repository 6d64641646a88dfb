/*
 * Stand-in for the card payment gateway's client SDK (billing is not rebuilt): it turns the card
 * data the app collected into a one-time nonce, which the app sends to the server instead of the
 * card. The nonce names the card's brand and last four digits, for the server stand-in to save.
 */
package com.talrazo.cardgateway;

import com.braintreepayments.cardform.utils.CardType;

import java.util.UUID;

public final class CardGateway {

    private CardGateway() {
    }

    public static String tokenize(String cardNumber) {
        return "nonce:" + CardType.forCardNumber(cardNumber).name() + ":"
                + cardNumber.substring(cardNumber.length() - 4) + ":" + UUID.randomUUID();
    }
}
