// Stand-in for the Supabase backend (Auth, PostgREST, RPC, Edge Functions) for local runs and tests.
// HTTP server and routing, JWTs, shared helpers and main(). Only the JDK and kotlinx-serialization-json.
package stubs.supabase

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.*
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A mail the stand-in "sent"; [link] is the action link in it. */
data class Mail(val to: String, val subject: String, val link: String)

/**
 * In-memory Supabase replacement on loopback. State comes from seed.json plus the [Seed] accounts;
 * every answer is computed from that state.
 */
class SupabaseStandIn(private val port: Int = 0) {
    private var server: HttpServer? = null
    internal val lock = Any()
    // Fixed, so the anon key is the same on every run (loopback test server, nothing to protect).
    private val secret = "supabase-stand-in-jwt-secret".toByteArray()
    private val mails = mutableListOf<Mail>()

    internal val db = Postgrest(this)
    internal val auth = Auth(this)
    internal val rpc = Rpc(this)
    internal var productConfig: JsonObject = JsonObject(emptyMap())

    private var pool: java.util.concurrent.ExecutorService? = null

    /** Base URL, e.g. http://127.0.0.1:54321 (valid after [start]; the server binds the IPv4 loopback only). */
    val url: String get() = "http://127.0.0.1:${server?.address?.port ?: port}"

    /** The key the client must send as `apikey` (a JWT with role anon). */
    val anonKey: String = jwt(buildJsonObject {
        put("iss", "supabase-stand-in"); put("ref", "stand-in"); put("role", "anon")
        put("iat", 1700000000); put("exp", 4102444800)
    })

    val outbox: List<Mail> get() = synchronized(lock) { mails.toList() }

    init { Seed.load(this) }

    fun start(): SupabaseStandIn {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.createContext("/") { ex -> handle(ex) }
        pool = Executors.newFixedThreadPool(8) { r -> Thread(r, "supabase-stand-in").apply { isDaemon = true } }
        s.executor = pool
        s.start()
        server = s
        return this
    }

    fun stop() { server?.stop(0); server = null; pool?.shutdownNow(); pool = null }

    /** Inserts a row directly (no row-level security), with the column defaults. For tests. */
    fun insert(table: String, row: JsonObject) { synchronized(lock) { db.insertRaw(table, row) } }

    /** Read-only snapshot of a table's rows. For tests. */
    fun rows(table: String): List<JsonObject> = synchronized(lock) { db.table(table).rows.toList() }

    /**
     * The mail is only kept in memory and printed, and nothing is delivered, whereas Supabase Auth
     * sends its mails out by SMTP.
     */
    internal fun sendMail(to: String, subject: String, link: String) {
        mails += Mail(to, subject, link)
        println("[supabase-stand-in] mail to=$to subject=\"$subject\" link=$link")
    }

    // ---------------------------------------------------------------- HTTP

    private fun handle(ex: HttpExchange) {
        val resp = try {
            val req = Req(ex)
            req.body // read before taking the lock
            synchronized(lock) { route(req) }
        } catch (e: HttpError) {
            e.resp
        } catch (e: Exception) {
            e.printStackTrace()
            Resp(500, buildJsonObject { put("message", e.toString()) }.toString())
        }
        try {
            resp.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
            val bytes = resp.body?.toByteArray() ?: ByteArray(0)
            if (resp.body != null) ex.responseHeaders.set("Content-Type", resp.contentType)
            if (ex.requestMethod.equals("HEAD", true) || bytes.isEmpty()) {
                ex.sendResponseHeaders(resp.status, -1)
            } else {
                ex.sendResponseHeaders(resp.status, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
        } finally { ex.close() }
    }

    private fun route(req: Req): Resp {
        val p = req.path
        return when {
            p == "/outbox" -> Resp(200, JsonArray(mails.map { m ->
                buildJsonObject { put("to", m.to); put("subject", m.subject); put("link", m.link) }
            }).toString())
            p == "/auth/v1/verify" || p == "/auth/v1/authorize" -> auth.handle(req, p.removePrefix("/auth/v1/"))
            p.startsWith("/auth/v1/") -> { checkApiKey(req); auth.handle(req, p.removePrefix("/auth/v1/")) }
            p.startsWith("/rest/v1/rpc/") -> { checkApiKey(req); rpc.handleRpc(req, p.removePrefix("/rest/v1/rpc/"), caller(req)) }
            p.startsWith("/rest/v1/") -> { checkApiKey(req); db.handle(req, p.removePrefix("/rest/v1/"), caller(req)) }
            p.startsWith("/functions/v1/") -> { checkApiKey(req); rpc.handleFunction(req, p.removePrefix("/functions/v1/"), caller(req)) }
            else -> Resp(404, buildJsonObject { put("message", "no Route matched with those values") }.toString())
        }
    }

    private fun checkApiKey(req: Req) {
        val key = req.header("apikey") ?: req.q("apikey")
            ?: throw HttpError(401, buildJsonObject {
                put("message", "No API key found in request"); put("hint", "No `apikey` request header or url param was found.")
            })
        // Only the anon key passes here, whereas a Supabase project also accepts its service_role
        // key as apikey.
        if (key != anonKey) throw HttpError(401, buildJsonObject { put("message", "Invalid API key") })
    }

    /** The PostgREST caller: anon, or the user of a valid access token. */
    internal fun caller(req: Req): Caller {
        val token = req.bearer() ?: return Caller(null, null)
        if (token == anonKey) return Caller(null, null)
        val claims = verifyJwt(token) ?: throw pgError(401, "PGRST301", "JWT could not be decoded or is invalid")
        if (claims["exp"]!!.jsonPrimitive.long < Instant.now().epochSecond) throw pgError(401, "PGRST303", "JWT expired")
        // The role claim is never read: a token without sub is served as anon, and one with sub as
        // that user. PostgREST instead runs the request as the database role that the claim names.
        val sub = claims["sub"]?.jsonPrimitive?.contentOrNull ?: return Caller(null, null)
        return Caller(sub, claims["email"]?.jsonPrimitive?.contentOrNull)
    }

    /** The app role of a user: profiles.role, or null without a profile. */
    internal fun appRole(uid: String?): String? =
        uid?.let { id -> db.table("profiles").rows.firstOrNull { it.str("user_id") == id }?.str("role") }

    // ---------------------------------------------------------------- JWT (HS256 with a fixed secret)

    internal fun jwt(payload: JsonObject): String {
        val header = b64url("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = b64url(payload.toString().toByteArray())
        return "$header.$body.${b64url(hmac("$header.$body"))}"
    }

    internal fun verifyJwt(token: String): JsonObject? {
        val parts = token.split(".")
        if (parts.size != 3) return null
        if (!MessageDigest.isEqual(b64url(hmac("${parts[0]}.${parts[1]}")).toByteArray(), parts[2].toByteArray())) return null
        return runCatching { Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))).jsonObject }.getOrNull()
    }

    private fun hmac(s: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(s.toByteArray())
}

/** Starts the stand-in on args[0] or port 54321 and runs until killed. */
fun main(args: Array<String>) {
    val s = SupabaseStandIn(args.firstOrNull()?.toIntOrNull() ?: 54321).start()
    println("Supabase stand-in running")
    println("url=${s.url}")
    println("anonKey=${s.anonKey}")
    println("accounts: ${Seed.STUDENT_EMAIL} / ${Seed.TEACHER_EMAIL} / ${Seed.ADMIN_EMAIL}, password ${Seed.PASSWORD}")
    Thread.currentThread().join()
}

// -------------------------------------------------------------------- shared helpers

internal class Caller(val uid: String?, val email: String?)

internal class Resp(
    val status: Int,
    val body: String?,
    val contentType: String = "application/json; charset=utf-8",
    val headers: Map<String, String> = emptyMap(),
)

internal class HttpError(val resp: Resp) : Exception(resp.body) {
    constructor(status: Int, body: JsonObject) : this(Resp(status, body.toString()))
}

internal class Req(val ex: HttpExchange) {
    val method: String = ex.requestMethod.uppercase()
    val path: String = ex.requestURI.rawPath
    val query: List<Pair<String, String>> = (ex.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.map {
        val i = it.indexOf('=')
        if (i < 0) dec(it) to "" else dec(it.substring(0, i)) to dec(it.substring(i + 1))
    }
    val body: String by lazy { ex.requestBody.readBytes().decodeToString() }
    fun q(name: String): String? = query.firstOrNull { it.first == name }?.second
    fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    fun bearer(): String? = header("Authorization")?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()
    fun jsonBody(): JsonElement? = body.takeIf { it.isNotBlank() }?.let {
        try { Json.parseToJsonElement(it) } catch (e: Exception) { throw pgError(400, "PGRST102", "Empty or invalid json") }
    }
    fun prefer(): Set<String> = ex.requestHeaders["Prefer"].orEmpty().flatMap { it.split(",") }.map { it.trim() }.toSet()
}

internal fun dec(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)
internal fun enc(s: String): String = URLEncoder.encode(s, Charsets.UTF_8)
internal fun b64url(b: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(b)
internal fun sha256(s: String): ByteArray = MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
internal fun uuid(): String = UUID.randomUUID().toString()
internal fun randomToken(): String = ByteArray(24).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }

private val TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx")
/** Postgres-like timestamptz text, e.g. 2025-01-02T03:04:05.000000+00:00. */
internal fun ts(i: Instant = Instant.now()): String = TS.format(i.atOffset(ZoneOffset.UTC))
internal fun parseTs(s: String): Instant? {
    if (s.length < 10 || !s[0].isDigit() || s[4] != '-') return null
    var t = s.trim()
    if (t.length > 10 && t[10] == ' ') t = t.substring(0, 10) + "T" + t.substring(11)
    t = t.replace(' ', '+') // a '+' offset decoded from a URL as a space
    return runCatching { OffsetDateTime.parse(t).toInstant() }.getOrNull()
        ?: runCatching { Instant.parse(t) }.getOrNull()
        ?: runCatching { java.time.LocalDate.parse(t).atStartOfDay(ZoneOffset.UTC).toInstant() }.getOrNull()
}

internal fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

internal fun JsonObject.with(vararg kv: Pair<String, JsonElement>): JsonObject = JsonObject(this + kv)

internal fun pgError(status: Int, code: String, message: String, details: String? = null, hint: String? = null) =
    HttpError(status, buildJsonObject {
        put("code", code); put("details", details); put("hint", hint); put("message", message)
    })

internal fun authError(status: Int, errorCode: String, msg: String, extra: JsonObjectBuilder.() -> Unit = {}) =
    HttpError(status, buildJsonObject { put("code", status); put("error_code", errorCode); put("msg", msg); extra() })

internal fun json(status: Int, body: JsonElement, headers: Map<String, String> = emptyMap()) = Resp(status, body.toString(), headers = headers)
