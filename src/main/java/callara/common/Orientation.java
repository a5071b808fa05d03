package callara.common;

public enum Orientation {
	Horizontal
}
