// Stand-in for the Evernote sign-in SDK (not rebuilt): an authorization's outcome.
package com.cyveren.social.evernote;

import java.io.Serializable;

public interface EvernoteRequestListener extends Serializable {
	void failed();
	void completed();
}
