/*
 * Plain colour and number pair for a card with no view; toString joins the two enum names with one
 * space.
 */
package miridex.rabloromi.game_items;

//Simple representation of a card
public class SimpleCard {
    CardValues.Color color;
    CardValues.CardNumber cardNumber;

    public SimpleCard(CardValues.Color color, CardValues.CardNumber cardNumber) {
        this.color = color;
        this.cardNumber = cardNumber;
    }

    public CardValues.Color getColor() {
        return color;
    }

    public CardValues.CardNumber getNumber() {
        return cardNumber;
    }

    @Override
    public String toString() {
        return color.name() + " " + cardNumber.name();
    }
}
