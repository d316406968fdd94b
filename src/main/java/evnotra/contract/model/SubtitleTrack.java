/*
 * Describes one subtitle track: its name, code, default flag and parsed subtitle items, plus a
 * style setter and a changeable URL with a local flag.
 */
package evnotra.contract.model;

import evnotra.contract.model.subtitle.SubtitleItem;
import evnotra.contract.model.subtitle.SubtitleStyle;

import java.util.List;

public abstract interface SubtitleTrack {
	public abstract String getName();

	public abstract String getCode();

	public abstract boolean isDefault();

	public abstract List<SubtitleItem> getSubtitleItems();

	public abstract void setSubtitleStyle(SubtitleStyle subtitleStyle);

	public abstract String getUrl();

	public abstract boolean isLocal();

	public abstract void setLocal(boolean local);

	public abstract void setUrl(String url);
}
