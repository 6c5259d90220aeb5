// Stand-in for the Supabase backend: the Auth (GoTrue) part (/auth/v1), for local runs and tests.
// Email + password with confirmation mail, PKCE codes, refresh tokens, password reset, Google/Apple
// stand-in sign-in, and the admin user list.
package stubs.supabase

import kotlinx.serialization.json.*
import java.time.Instant

internal class AuthUser(
    val id: String,
    var email: String,
    var password: String?,
    var confirmedAt: String?,
    val provider: String = "email",
    val createdAt: String = ts(),
) {
    var updatedAt: String = createdAt
    var lastSignInAt: String? = null
    var confirmationSentAt: String? = null
    var recoverySentAt: String? = null
    var userMetadata: JsonObject = JsonObject(emptyMap())
}

/** A pending email link (signup confirmation or recovery). */
private class Otp(val userId: String, val type: String, val redirectTo: String, val challenge: String?, val method: String?)

/** A PKCE auth code waiting to be exchanged. */
private class Flow(val userId: String, val challenge: String, val method: String, val authMethod: String, val expires: Instant)

internal class Auth(private val s: SupabaseStandIn) {
    companion object {
        const val SITE_URL = "https://app.example/"
        const val MIN_PASSWORD = 8
        const val EXPIRES_IN = 3600L
    }

    val users = LinkedHashMap<String, AuthUser>()
    private val otps = HashMap<String, Otp>()
    private val flows = HashMap<String, Flow>()
    private val sessions = HashMap<String, String>()      // session id -> user id
    private val refreshTokens = HashMap<String, String>() // refresh token -> session id

    fun addUser(u: AuthUser) { users[u.id] = u }

    fun handle(req: Req, sub: String): Resp = when {
        sub == "signup" && req.method == "POST" -> signup(req)
        sub == "token" && req.method == "POST" -> token(req)
        sub == "verify" && req.method == "GET" -> verify(req)
        sub == "authorize" && req.method == "GET" -> authorize(req)
        sub == "user" && req.method == "GET" -> json(200, userJson(currentUser(req).first))
        sub == "user" && req.method == "PUT" -> updateUser(req)
        sub == "logout" && req.method == "POST" -> logout(req)
        sub == "recover" && req.method == "POST" -> recover(req)
        sub == "admin/users" && req.method == "GET" -> listUsers(req)
        sub.startsWith("admin/users/") && req.method == "GET" -> { requireAdmin(req); json(200, userJson(userById(sub.removePrefix("admin/users/")))) }
        sub.startsWith("admin/users/") && req.method == "DELETE" -> { requireAdmin(req); deleteUser(userById(sub.removePrefix("admin/users/")).id); json(200, JsonObject(emptyMap())) }
        else -> throw authError(404, "not_found", "Not found: ${req.method} /auth/v1/$sub")
    }

    private fun body(req: Req): JsonObject = req.jsonBody() as? JsonObject
        ?: throw authError(400, "bad_json", "Could not parse request body as JSON")

    private fun byEmail(email: String?) = users.values.firstOrNull { it.email.equals(email?.trim(), ignoreCase = true) }
    private fun userById(id: String) = users[id] ?: throw authError(404, "user_not_found", "User not found")
    private fun validEmail(e: String?) = e != null && Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(e.trim())

    private fun checkPassword(p: String?) {
        if (p == null || p.length < MIN_PASSWORD) throw authError(422, "weak_password", "Password should be at least $MIN_PASSWORD characters.") {
            putJsonObject("weak_password") { putJsonArray("reasons") { add("length") } }
        }
    }

    private fun redirectOf(v: String?): String = v?.takeIf { it.isNotBlank() && it != "null" } ?: SITE_URL

    private fun withParams(url: String, params: String): String {
        val hash = url.indexOf('#')
        val base = if (hash >= 0) url.substring(0, hash) else url
        val frag = if (hash >= 0) url.substring(hash) else ""
        return base + (if (base.contains('?')) "&" else "?") + params + frag
    }

    // ------------------------------------------------------------ signup / verify / recover

    private fun signup(req: Req): Resp {
        val b = body(req)
        val email = b.str("email")?.trim()
        if (!validEmail(email)) throw authError(400, "validation_failed", "Unable to validate email address: invalid format")
        val password = b.str("password")
        checkPassword(password)
        val existing = byEmail(email)
        if (existing != null && existing.confirmedAt != null) {
            // Like GoTrue with confirmations on: an obfuscated user, no mail, no hint that the address is taken.
            return json(200, userJson(AuthUser(uuid(), existing.email, null, null)).with("identities" to JsonArray(emptyList())))
        }
        val user = existing ?: AuthUser(uuid(), email!!, password, null).also { addUser(it) }
        user.password = password
        (b["data"] as? JsonObject)?.let { user.userMetadata = it }
        user.confirmationSentAt = ts()
        sendLink(user, "signup", "Confirm Your Signup", redirectOf(req.q("redirect_to")), b)
        return json(200, userJson(user))
    }

    private fun recover(req: Req): Resp {
        val b = body(req)
        val email = b.str("email")
        if (!validEmail(email)) throw authError(400, "validation_failed", "Unable to validate email address: invalid format")
        byEmail(email)?.let { user ->
            user.recoverySentAt = ts()
            sendLink(user, "recovery", "Reset Your Password", redirectOf(req.q("redirect_to")), b)
        }
        return json(200, JsonObject(emptyMap()))
    }

    private fun sendLink(user: AuthUser, type: String, subject: String, redirectTo: String, b: JsonObject) {
        val challenge = b.str("code_challenge")
        val token = (if (challenge != null) "pkce_" else "") + randomToken()
        otps.entries.removeIf { it.value.userId == user.id && it.value.type == type }
        // A link stored here stays usable until it is followed, replaced by a newer link of the
        // same type or dropped with its user. GoTrue also lets email links expire after a
        // configured time and then redirects with otp_expired.
        otps[token] = Otp(user.id, type, redirectTo, challenge, b.str("code_challenge_method"))
        s.sendMail(user.email, subject, "${s.url}/auth/v1/verify?token=$token&type=$type&redirect_to=${enc(redirectTo)}")
    }

    /** Following a mail link: confirms, then 303 to redirect_to with ?code= (PKCE) or #access_token= (implicit). */
    private fun verify(req: Req): Resp {
        val otp = otps[req.q("token") ?: ""]?.takeIf { it.type == req.q("type") }
        val redirect = redirectOf(req.q("redirect_to") ?: otp?.redirectTo)
        if (otp == null) {
            return Resp(303, null, headers = mapOf("Location" to withParams(redirect,
                "error=access_denied&error_code=otp_expired&error_description=${enc("Email link is invalid or has expired")}")))
        }
        otps.remove(req.q("token"))
        val user = userById(otp.userId)
        if (user.confirmedAt == null) user.confirmedAt = ts()
        return Resp(303, null, headers = mapOf("Location" to redirectWithGrant(user, redirect, otp.challenge, otp.method, otp.type)))
    }

    private fun redirectWithGrant(user: AuthUser, redirect: String, challenge: String?, method: String?, authMethod: String): String {
        if (challenge != null) {
            val code = uuid()
            flows[code] = Flow(user.id, challenge, method ?: "s256", authMethod, Instant.now().plusSeconds(600))
            return withParams(redirect, "code=$code")
        }
        val session = newSession(user)
        val frag = listOf("access_token", "expires_at", "expires_in", "refresh_token", "token_type")
            .joinToString("&") { "$it=${enc(session.str(it) ?: session[it].toString())}" } + "&type=$authMethod"
        return redirect.substringBefore('#') + "#" + frag
    }

    /** Google / Apple: signs in one stand-in account per provider and redirects back, no consent page. */
    private fun authorize(req: Req): Resp {
        val provider = req.q("provider")
        if (provider !in setOf("google", "apple"))
            throw authError(400, "validation_failed", "Unsupported provider: Provider $provider could not be found")
        val email = "$provider-user@example.com"
        val user = byEmail(email) ?: AuthUser(uuid(), email, null, ts(), provider = provider!!).also {
            it.userMetadata = buildJsonObject { put("email", email); put("full_name", "${provider.replaceFirstChar(Char::uppercase)} User") }
            addUser(it)
        }
        val location = redirectWithGrant(user, redirectOf(req.q("redirect_to")), req.q("code_challenge"), req.q("code_challenge_method"), "oauth")
        return Resp(302, null, headers = mapOf("Location" to location))
    }

    // ------------------------------------------------------------ tokens and sessions

    private fun token(req: Req): Resp {
        val b = body(req)
        return when (val grant = req.q("grant_type")) {
            "password" -> {
                val user = byEmail(b.str("email"))
                if (user == null || user.password == null || user.password != b.str("password"))
                    throw authError(400, "invalid_credentials", "Invalid login credentials")
                if (user.confirmedAt == null) throw authError(400, "email_not_confirmed", "Email not confirmed")
                json(200, newSession(user))
            }
            "refresh_token" -> {
                val sid = refreshTokens[b.str("refresh_token") ?: ""]
                val uid = sid?.let { sessions[it] }
                val user = uid?.let { users[it] }
                    ?: throw authError(400, "refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found")
                // The refresh token that was presented stays in refreshTokens and keeps working
                // after this call. GoTrue with refresh token rotation revokes a used token once
                // its short reuse interval has passed.
                json(200, newSession(user, sid))
            }
            "pkce" -> {
                val code = b.str("auth_code"); val verifier = b.str("code_verifier")
                if (code.isNullOrBlank() || verifier.isNullOrBlank())
                    throw authError(400, "validation_failed", "invalid request: both auth code and code verifier should be non-empty")
                val flow = flows.remove(code) ?: throw authError(404, "flow_state_not_found", "invalid flow state, no valid flow state found")
                if (flow.expires.isBefore(Instant.now())) throw authError(400, "flow_state_expired", "invalid flow state, flow state has expired")
                val ok = if (flow.method.equals("plain", true)) verifier == flow.challenge else b64url(sha256(verifier)) == flow.challenge
                if (!ok) throw authError(403, "bad_code_verifier", "code challenge does not match previously saved code verifier")
                json(200, newSession(userById(flow.userId)))
            }
            else -> throw authError(400, "unsupported_grant_type", "unsupported_grant_type: $grant is not offered by the stand-in")
        }
    }

    private fun newSession(user: AuthUser, sessionId: String? = null): JsonObject {
        val sid = sessionId ?: uuid().also { sessions[it] = user.id }
        val now = Instant.now()
        if (sessionId == null) user.lastSignInAt = ts(now)
        val refresh = randomToken().take(12)
        refreshTokens[refresh] = sid
        val access = s.jwt(buildJsonObject {
            put("iss", "${s.url}/auth/v1"); put("sub", user.id); put("aud", "authenticated")
            put("exp", now.epochSecond + EXPIRES_IN); put("iat", now.epochSecond)
            put("email", user.email); put("phone", ""); put("role", "authenticated"); put("aal", "aal1")
            put("app_metadata", appMetadata(user)); put("user_metadata", user.userMetadata)
            putJsonArray("amr") { addJsonObject { put("method", if (user.provider == "email") "password" else "oauth"); put("timestamp", now.epochSecond) } }
            put("session_id", sid); put("is_anonymous", false)
        })
        return buildJsonObject {
            put("access_token", access); put("token_type", "bearer"); put("expires_in", EXPIRES_IN)
            put("expires_at", now.epochSecond + EXPIRES_IN); put("refresh_token", refresh); put("user", userJson(user))
        }
    }

    /** The user of the request's access token and its session id; GoTrue's errors otherwise. */
    private fun currentUser(req: Req): Pair<AuthUser, String> {
        val token = req.bearer()
        if (token == null || token == s.anonKey) throw authError(401, "no_authorization", "This endpoint requires a valid Bearer token")
        val claims = s.verifyJwt(token) ?: throw authError(403, "bad_jwt", "invalid JWT: unable to parse or verify signature")
        if (claims["exp"]!!.jsonPrimitive.long < Instant.now().epochSecond) throw authError(403, "bad_jwt", "invalid JWT: token is expired")
        val sid = claims.str("session_id") ?: ""
        if (sessions[sid] == null) throw authError(403, "session_not_found", "Session from session_id claim in JWT does not exist")
        val user = users[claims.str("sub")] ?: throw authError(403, "user_not_found", "User from sub claim in JWT does not exist")
        return user to sid
    }

    private fun updateUser(req: Req): Resp {
        val (user, _) = currentUser(req)
        val b = body(req)
        b.str("password")?.let { pw ->
            checkPassword(pw)
            if (pw == user.password) throw authError(422, "same_password", "New password should be different from the old password.")
            user.password = pw
        }
        (b["data"] as? JsonObject)?.let { user.userMetadata = JsonObject(user.userMetadata + it) }
        user.updatedAt = ts()
        return json(200, userJson(user))
    }

    private fun logout(req: Req): Resp {
        val (user, sid) = currentUser(req)
        val drop = when (req.q("scope") ?: "global") {
            "local" -> setOf(sid)
            "others" -> sessions.filter { it.value == user.id && it.key != sid }.keys
            else -> sessions.filter { it.value == user.id }.keys
        }
        drop.toList().forEach { sessions.remove(it) }
        refreshTokens.entries.removeIf { it.value in drop }
        return Resp(204, null)
    }

    /** Deletes the auth user, their sessions and their rows (profiles, enrollments, subscriptions, ...). */
    fun deleteUser(uid: String) {
        users.remove(uid)
        val drop = sessions.filter { it.value == uid }.keys
        sessions.keys.removeAll(drop)
        refreshTokens.entries.removeIf { it.value in drop }
        otps.entries.removeIf { it.value.userId == uid }
        flows.entries.removeIf { it.value.userId == uid }
        s.db.deleteUserRows(uid)
    }

    // ------------------------------------------------------------ admin

    private fun requireAdmin(req: Req) {
        val (user, _) = currentUser(req)
        // Admin routes here admit any signed-in user with a live session whose app role is admin.
        // GoTrue's admin API instead requires a JWT whose role claim is service_role, such as the
        // service key.
        if (s.appRole(user.id) != "admin") throw authError(403, "not_admin", "User not allowed")
    }

    private fun listUsers(req: Req): Resp {
        requireAdmin(req)
        val page = (req.q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val perPage = (req.q("per_page")?.toIntOrNull() ?: 50).coerceIn(1, 1000)
        val all = users.values.sortedBy { it.createdAt }
        val slice = all.drop((page - 1) * perPage).take(perPage)
        val last = maxOf(1, (all.size + perPage - 1) / perPage)
        val links = buildList {
            if (page < last) add("</admin/users?page=${page + 1}&per_page=$perPage>; rel=\"next\"")
            add("</admin/users?page=$last&per_page=$perPage>; rel=\"last\"")
        }
        return json(200, buildJsonObject { put("users", JsonArray(slice.map(::userJson))); put("aud", "authenticated") },
            mapOf("X-Total-Count" to all.size.toString(), "Link" to links.joinToString(", ")))
    }

    // ------------------------------------------------------------ JSON

    private fun appMetadata(u: AuthUser) = buildJsonObject {
        put("provider", u.provider); putJsonArray("providers") { add(u.provider) }
    }

    fun userJson(u: AuthUser): JsonObject = buildJsonObject {
        put("id", u.id); put("aud", "authenticated"); put("role", "authenticated"); put("email", u.email)
        put("email_confirmed_at", u.confirmedAt); put("phone", "")
        put("confirmation_sent_at", u.confirmationSentAt); put("confirmed_at", u.confirmedAt)
        put("recovery_sent_at", u.recoverySentAt); put("last_sign_in_at", u.lastSignInAt)
        put("app_metadata", appMetadata(u))
        put("user_metadata", JsonObject(u.userMetadata + mapOf("email" to JsonPrimitive(u.email), "sub" to JsonPrimitive(u.id),
            "email_verified" to JsonPrimitive(u.confirmedAt != null), "phone_verified" to JsonPrimitive(false))))
        putJsonArray("identities") {
            addJsonObject {
                put("identity_id", uuid3(u.id + u.provider)); put("id", u.id); put("user_id", u.id)
                putJsonObject("identity_data") { put("email", u.email); put("sub", u.id); put("email_verified", u.confirmedAt != null) }
                put("provider", u.provider); put("last_sign_in_at", u.lastSignInAt ?: u.createdAt)
                put("created_at", u.createdAt); put("updated_at", u.updatedAt); put("email", u.email)
            }
        }
        put("created_at", u.createdAt); put("updated_at", u.updatedAt); put("is_anonymous", false)
    }

    private fun uuid3(name: String) = java.util.UUID.nameUUIDFromBytes(name.toByteArray()).toString()
}
