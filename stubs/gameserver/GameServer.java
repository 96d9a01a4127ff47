// Stand-in for the game server at BusiManager.ServerURL, which is not part of this project.
// On 127.0.0.1 at that URL's port, over HTTPS with the self-signed key that the build makes
// (target/gameserver.p12), it answers each POST under the URL's path with the JSON file
// for that object (gameversions/check answers data/gameversions/check.json) from the folder it is
// given, or with nothing where there is no file, and prints each request's object and form fields.
// Run it with: java -Djavax.net.ssl.keyStore=target/gameserver.p12 -Djavax.net.ssl.keyStorePassword=gameserver
//   -cp target/classes gameserver.GameServer stubs/gameserver/data
// stubs/hosts maps the URL's host to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts).
package gameserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velbedor.busiManager.BusiManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class GameServer {
	private final HttpsServer mServer;
	private final Map<String, String> mForms = new ConcurrentHashMap<String, String>();

	public GameServer(final File data) throws IOException, NoSuchAlgorithmException {
		final URL url = new URL(BusiManager.ServerURL);
		mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		mServer.createContext(url.getPath(), ex -> {
			String object = ex.getRequestURI().getPath().substring(url.getPath().length());
			String form = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
			mForms.put(object, form);
			System.out.println(object + " " + form);
			File answer = new File(data, object + ".json");
			byte[] body = answer.isFile() ? Files.readAllBytes(answer.toPath()) : new byte[0];
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	// The form fields of the last request for this object, decoded
	public String form(String object) {
		return mForms.get(object);
	}

	public static void main(String[] args) throws Exception {
		new GameServer(new File(args[0])).start();
	}
}
