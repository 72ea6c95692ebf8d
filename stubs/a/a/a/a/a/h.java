// Stand-in for the multipart form entity of the HTTP library the app was built with: it hands
// each part on to httpmime's MultipartEntity.
package a.a.a.a.a;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

public class h extends MultipartEntity {
	/** Adds a part. */
	public void a(String name, ContentBody body) {
		addPart(name, body);
	}
}
