/*
 * Fixed set of ranks, each with a display name and a default claim limit. Only KING and ADMIN may
 * create clans or claim, and ADMIN's limit is the largest int.
 */
package nl.calvovo.rank;

public enum Rank {
    PLAYER("Player", 0),
    KING("King", 250),
    ADMIN("Admin", Integer.MAX_VALUE);

    private final String displayName;
    private final int maxClaims;

    Rank(String displayName, int maxClaims) {
        this.displayName = displayName;
        this.maxClaims = maxClaims;
    }

    public String getDisplayName() { return this.displayName; }
    public int getMaxClaims() { return this.maxClaims; }
    public boolean canCreateClan() { return this == KING || this == ADMIN; }
    public boolean canClaim() { return this == KING || this == ADMIN; }
    public boolean isAdmin() { return this == ADMIN; }
}
