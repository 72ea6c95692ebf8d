// Stand-in for the library's text body of a multipart form: httpmime's StringBody.
package a.a.a.a.a.a;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.content.StringBody;

public class e extends StringBody {
	public e(String text, Charset charset) throws UnsupportedEncodingException {
		super(text, charset);
	}
}
