// Stand-in for the QuickReturn library's QuickReturnMode (the library is not served here): which
// bar comes and goes with scrolling. The app only uses the footer.
package com.quickreturn.library.view.types;

public enum QuickReturnMode {
	FOOTER
}
