/*
 * Two ways to anchor an image to the bottom of the logical screen.
 */
package callara.common;

/**
 * Where a drawn image is anchored: CBot centres it horizontally on the bottom edge, RBot puts it in
 * the bottom right corner. The given point is an offset from that anchor.
 */
public enum Alignment {
	CBot, RBot
}
