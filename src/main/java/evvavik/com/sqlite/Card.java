package evvavik.com.sqlite;

public class Card {
    protected Long id = null;

    public Card() {}

    /**
     * Get card ID
     * @return the card ID
     */
    public Long getId() {
        return this.id;
    }
}
