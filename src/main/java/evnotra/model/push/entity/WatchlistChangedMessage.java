package evnotra.model.push.entity;

/** A push message telling that the watchlist changed. */
public final class WatchlistChangedMessage {
}
