// Stand-in for the library's stream body of a multipart form: httpmime's InputStreamBody.
package a.a.a.a.a.a;

import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

public class d extends InputStreamBody {
	public d(InputStream in, String mimeType, String fileName) {
		super(in, mimeType, fileName);
	}
}
