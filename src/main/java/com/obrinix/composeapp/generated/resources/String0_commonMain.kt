/*
 * Tells the resource library where each UI string's text is stored for each language, so text can
 * be found through a typed property or a key known only at runtime. Each Res.string extension
 * property reads a private lazy delegate. That delegate builds one StringResource holding an id, a
 * key and a set of ResourceItem entries, one per language variant. The collector function puts
 * every property into a caller's map, which forces every delegate to build. Each item gives a byte
 * offset and size inside one .cvr file per language, so editing those files means the numbers here
 * must change with them.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.obrinix.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Every ResourceItem path is this prefix followed by a folder and a file name. With
 * "values/strings.commonMain.cvr" the full path is
 * "composeResources/com.obrinix.composeapp.generated.resources/values/strings.commonMain.cvr". The
 * trailing slash joins the two parts; without it the package folder and the values folder would
 * run together into one name.
 */
private const val MD: String = "composeResources/com.obrinix.composeapp.generated.resources/"

/**
 * Fills the given map with one entry per property declared below, keyed by the same text as that
 * resource's key field. A caller that has only a key string can then reach the StringResource.
 * Reading each Res.string property here runs its lazy delegate, so one call builds every
 * StringResource in this file at once instead of on first use. MutableMap.put replaces any value
 * already stored under the same key and leaves entries under other keys alone.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  // The map keys are string literals and are not taken from the properties. Renaming a property
  // without also changing its literal here, or changing the literal alone, makes the map key
  // differ from the key field inside the resource.
  map.put("account", Res.string.account)
  map.put("app", Res.string.app)
  map.put("cancel", Res.string.cancel)
  map.put("change_password", Res.string.change_password)
  map.put("comment", Res.string.comment)
  map.put("confirm_password", Res.string.confirm_password)
  map.put("delete", Res.string.delete)
  map.put("delete_account", Res.string.delete_account)
  map.put("delete_account_confirm_text", Res.string.delete_account_confirm_text)
  map.put("delete_account_confirm_title", Res.string.delete_account_confirm_title)
  map.put("email", Res.string.email)
  map.put("email_sent", Res.string.email_sent)
  map.put("enter_your_email_to_receive_reset_link", Res.string.enter_your_email_to_receive_reset_link)
  map.put("feedback_is_too_short", Res.string.feedback_is_too_short)
  map.put("filter_questions", Res.string.filter_questions)
  map.put("for_the_next_7_days_you_ve_unlocked", Res.string.for_the_next_7_days_you_ve_unlocked)
  map.put("found_a_bug", Res.string.found_a_bug)
  map.put("hometab_feedback_sent", Res.string.hometab_feedback_sent)
  // The call is wrapped over two lines but still passes one key and one resource, like the
  // single-line entries around it.
  map.put("hometab_feedback_thank_you_for_helping_us_improve",
      Res.string.hometab_feedback_thank_you_for_helping_us_improve)
  map.put("hometab_hello", Res.string.hometab_hello)
  map.put("hometab_submit_feedback", Res.string.hometab_submit_feedback)
  map.put("hometab_we_want_to_hear_your_opinion", Res.string.hometab_we_want_to_hear_your_opinion)
  map.put("incorrect_information", Res.string.incorrect_information)
  map.put("language", Res.string.language)
  map.put("launchpad_message1", Res.string.launchpad_message1)
  map.put("launchpad_message2", Res.string.launchpad_message2)
  map.put("learntab_search_topics", Res.string.learntab_search_topics)
  map.put("manage_subscription", Res.string.manage_subscription)
  map.put("missing_or_wrong_explanation", Res.string.missing_or_wrong_explanation)
  map.put("new_password", Res.string.new_password)
  map.put("onboarding_continue_with_apple", Res.string.onboarding_continue_with_apple)
  map.put("onboarding_continue_with_email", Res.string.onboarding_continue_with_email)
  map.put("onboarding_continue_with_google", Res.string.onboarding_continue_with_google)
  map.put("onboarding_create_free_account", Res.string.onboarding_create_free_account)
  map.put("onboarding_lets_find_out_where_to_start",
      Res.string.onboarding_lets_find_out_where_to_start)
  map.put("onboarding_result_1", Res.string.onboarding_result_1)
  map.put("onboarding_result_1_description", Res.string.onboarding_result_1_description)
  map.put("onboarding_result_2", Res.string.onboarding_result_2)
  map.put("onboarding_result_2_description", Res.string.onboarding_result_2_description)
  map.put("onboarding_result_3", Res.string.onboarding_result_3)
  map.put("onboarding_result_3_description", Res.string.onboarding_result_3_description)
  map.put("onboarding_result_4", Res.string.onboarding_result_4)
  map.put("onboarding_result_4_description", Res.string.onboarding_result_4_description)
  map.put("onboarding_result_error", Res.string.onboarding_result_error)
  map.put("onboarding_result_error_description", Res.string.onboarding_result_error_description)
  map.put("onboarding_result_unfinished", Res.string.onboarding_result_unfinished)
  // This key's resource has only an unqualified item. The map lookup succeeds in every locale, but
  // it always yields the default text, including under a Czech environment.
  map.put("onboarding_result_unfinished_description",
      Res.string.onboarding_result_unfinished_description)
  map.put("onboarding_swipe_up_to_begin", Res.string.onboarding_swipe_up_to_begin)
  map.put("onboarding_this_short_quiz_will_tailor_the_experience_just_for_you",
      Res.string.onboarding_this_short_quiz_will_tailor_the_experience_just_for_you)
  map.put("onboarding_unavailable", Res.string.onboarding_unavailable)
  map.put("open_source_licenses", Res.string.open_source_licenses)
  map.put("other", Res.string.other)
  map.put("password_too_short", Res.string.password_too_short)
  map.put("practicetab_all_collections", Res.string.practicetab_all_collections)
  map.put("practicetab_apply_filter", Res.string.practicetab_apply_filter)
  map.put("request_reset", Res.string.request_reset)
  map.put("reset_password", Res.string.reset_password)
  map.put("send", Res.string.send)
  map.put("set_new_password", Res.string.set_new_password)
  map.put("settings", Res.string.settings)
  map.put("sign_out", Res.string.sign_out)
  // Like onboarding_result_unfinished_description, this resource has no "cs" item, so the lookup
  // returns the default-language text in every environment.
  map.put("sign_up_legal_notice", Res.string.sign_up_legal_notice)
  map.put("start_learning", Res.string.start_learning)
  map.put("submit", Res.string.submit)
  map.put("subscription", Res.string.subscription)
  map.put("tabnav_admin", Res.string.tabnav_admin)
  map.put("tabnav_home", Res.string.tabnav_home)
  map.put("tabnav_learn", Res.string.tabnav_learn)
  map.put("tabnav_lector", Res.string.tabnav_lector)
  map.put("tabnav_practice", Res.string.tabnav_practice)
  map.put("the_more_detail_the_better", Res.string.the_more_detail_the_better)
  map.put("typos_or_formatting", Res.string.typos_or_formatting)
  map.put("whats_wrong", Res.string.whats_wrong)
  map.put("your_feedback_is_invaluable", Res.string.your_feedback_is_invaluable)
  // The function returns nothing; the caller's map is its only output. A caller must therefore
  // keep and read the same mutable map it passed in.
  map.put("your_pro_trial_is_activated", Res.string.your_pro_trial_is_activated)
}

/**
 * Each property reads its delegate's value on every access. The first read runs the lazy block,
 * and every later read returns that same StringResource instance without rebuilding it.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.account: StringResource
  get() = accountDelegate.value

/**
 * Kotlin's default lazy mode synchronizes the first computation. If several threads read
 * Res.string.account at the same moment, the block still runs once and all of them receive one
 * object. Nothing in this file ever resets a delegate.
 */
private val accountDelegate: Lazy<StringResource> =
    lazy {
      // Worked example: under a Czech environment the library can pick the "cs" item and read 23
      // bytes from offset 238 of values-cs/strings.commonMain.cvr, which is bytes 238 through 260.
      // In other environments it falls back to the unqualified item, 27 bytes from offset 197 of
      // values/strings.commonMain.cvr. The id is "string:" followed by the key.
      StringResource(
  id =
    "string:account",
  key = "account",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 238, 23),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 197, 27),
  ),
)
    }

/**
 * The default item begins at 225, one byte past the end of account's span (197 + 27 = 224). In the
 * Czech file, account ends at 238 + 23 = 261 and app begins at 262. Entries within each file sit
 * back to back with one byte between them, so a longer text shifts the offset of every text after
 * it in that file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.app: StringResource
  get() = appDelegate.value

private val appDelegate: Lazy<StringResource> =
    lazy {
      // The unqualified item holds only 15 bytes against 23 for Czech. The two files therefore
      // drift apart as entries accumulate: app starts 37 bytes later in the Czech file (262
      // against 225).
      StringResource(
  id =
    "string:app",
  key = "app",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 262, 23),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 225, 15),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.cancel: StringResource
  get() = cancelDelegate.value

private val cancelDelegate: Lazy<StringResource> =
    lazy {
      // Sizes differ by language here as well (26 bytes against 22). By this entry the Czech
      // offset is 45 bytes ahead of the default one (286 against 241). Each item's offset is valid
      // only for its own file path.
      StringResource(
  id =
    "string:cancel",
  key = "cancel",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 286, 26),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 241, 22),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password: StringResource
  get() = change_passwordDelegate.value

private val change_passwordDelegate: Lazy<StringResource> =
    lazy {
      // Both variants are 43 bytes, but their offsets still differ (313 against 264). An offset
      // depends on the sizes of everything earlier in the same file, not on this text's own size.
      StringResource(
  id =
    "string:change_password",
  key = "change_password",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 313, 43),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 264, 43),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.comment: StringResource
  get() = commentDelegate.value

private val commentDelegate: Lazy<StringResource> =
    lazy {
      // The Czech offset follows from the previous entry: 313 + 43 = 356, so comment starts at
      // 357. The default one follows the same way: 264 + 43 = 307, so it starts at 308.
      StringResource(
  id =
    "string:comment",
  key = "comment",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 357, 31),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 308, 27),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.confirm_password: StringResource
  get() = confirm_passwordDelegate.value

private val confirm_passwordDelegate: Lazy<StringResource> =
    lazy {
      // In both files the next span after this one belongs to delete_account_confirm_text, not to
      // delete. The default file gives 336 + 48 = 384, then 385, and the Czech file gives 389 + 44
      // = 433, then 434. Order inside the .cvr files therefore does not follow the order of the
      // declarations here.
      StringResource(
  id =
    "string:confirm_password",
  key = "confirm_password",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 389, 44),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 336, 48),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.delete: StringResource
  get() = deleteDelegate.value

private val deleteDelegate: Lazy<StringResource> =
    lazy {
      // In the default file, delete comes after its longer-named relatives: confirm_text ends at
      // 385 + 183 = 568, confirm_title at 569 + 56 = 625, and delete_account at 626 + 42 = 668.
      // That leaves 669 for this entry. The Czech file repeats the chain and ends at 738.
      StringResource(
  id =
    "string:delete",
  key = "delete",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 738, 22),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 669, 22),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.delete_account: StringResource
  get() = delete_accountDelegate.value

private val delete_accountDelegate: Lazy<StringResource> =
    lazy {
      // Both variants are 42 bytes. In each file this span sits directly before delete's: 695 + 42
      // + 1 = 738 in Czech and 626 + 42 + 1 = 669 in the default file.
      StringResource(
  id =
    "string:delete_account",
  key = "delete_account",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 695, 42),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 626, 42),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.delete_account_confirm_text: StringResource
  get() = delete_account_confirm_textDelegate.value

private val delete_account_confirm_textDelegate: Lazy<StringResource> =
    lazy {
      // Among the shown items, the Czech variant here is the largest, at 203 bytes; the default is
      // 183. Both begin right after confirm_password's span in their own files.
      StringResource(
  id =
    "string:delete_account_confirm_text",
  key = "delete_account_confirm_text",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 434, 203),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 385, 183),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.delete_account_confirm_title: StringResource
  get() = delete_account_confirm_titleDelegate.value

private val delete_account_confirm_titleDelegate: Lazy<StringResource> =
    lazy {
      // Both variants take 56 bytes and are followed by delete_account's span: 638 + 56 + 1 = 695
      // in Czech and 569 + 56 + 1 = 626 in the default file.
      StringResource(
  id =
    "string:delete_account_confirm_title",
  key = "delete_account_confirm_title",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 638, 56),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 569, 56),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.email: StringResource
  get() = emailDelegate.value

private val emailDelegate: Lazy<StringResource> =
    lazy {
      // email shows the same reordering as delete. email_sent is placed first, and 692 + 34 + 1
      // gives 727 here. In the Czech file, 761 + 38 + 1 gives 800.
      StringResource(
  id =
    "string:email",
  key = "email",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 800, 21),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 727, 21),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.email_sent: StringResource
  get() = email_sentDelegate.value

private val email_sentDelegate: Lazy<StringResource> =
    lazy {
      // The Czech text is 38 bytes and the default is 34. Both start right after delete's span:
      // 738 + 22 + 1 = 761 and 669 + 22 + 1 = 692.
      StringResource(
  id =
    "string:email_sent",
  key = "email_sent",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 761, 38),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 692, 34),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.enter_your_email_to_receive_reset_link: StringResource
  get() = enter_your_email_to_receive_reset_linkDelegate.value

private val enter_your_email_to_receive_reset_linkDelegate: Lazy<StringResource> =
    lazy {
      // The Czech variant runs to 134 bytes against 114 for the default. Its offset, 822, is 800 +
      // 21 + 1 from email's Czech span.
      StringResource(
  id =
    "string:enter_your_email_to_receive_reset_link",
  key = "enter_your_email_to_receive_reset_link",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 822, 134),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 749, 114),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.feedback_is_too_short: StringResource
  get() = feedback_is_too_shortDelegate.value

private val feedback_is_too_shortDelegate: Lazy<StringResource> =
    lazy {
      // Czech is 20 bytes longer here (77 against 57). The next Czech offset, filter_questions at
      // 1035, absorbs that difference: 957 + 77 + 1.
      StringResource(
  id =
    "string:feedback_is_too_short",
  key = "feedback_is_too_short",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 957, 77),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 864, 57),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.filter_questions: StringResource
  get() = filter_questionsDelegate.value

private val filter_questionsDelegate: Lazy<StringResource> =
    lazy {
      // Equal sizes of 48 bytes. The 113-byte gap between the two offsets (1035 against 922) comes
      // entirely from the earlier entries.
      StringResource(
  id =
    "string:filter_questions",
  key = "filter_questions",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1035, 48),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 922, 48),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.for_the_next_7_days_you_ve_unlocked: StringResource
  get() = for_the_next_7_days_you_ve_unlockedDelegate.value

private val for_the_next_7_days_you_ve_unlockedDelegate: Lazy<StringResource> =
    lazy {
      // Here the Czech text is shorter than the default (87 against 95 bytes), so the running
      // offset difference between the two files shrinks at this entry.
      StringResource(
  id =
    "string:for_the_next_7_days_you_ve_unlocked",
  key = "for_the_next_7_days_you_ve_unlocked",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1084, 87),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 971, 95),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.found_a_bug: StringResource
  get() = found_a_bugDelegate.value

private val found_a_bugDelegate: Lazy<StringResource> =
    lazy {
      // Czech 151 bytes from 1172, which is 1084 + 87 + 1. Default 119 bytes from 1067, which is
      // 971 + 95 + 1.
      StringResource(
  id =
    "string:found_a_bug",
  key = "found_a_bug",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1172, 151),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1067, 119),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.hometab_feedback_sent: StringResource
  get() = hometab_feedback_sentDelegate.value

private val hometab_feedback_sentDelegate: Lazy<StringResource> =
    lazy {
      // Czech 61 bytes and default 49, each starting right after found_a_bug's span in the same
      // file.
      StringResource(
  id =
    "string:hometab_feedback_sent",
  key = "hometab_feedback_sent",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1324, 61),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1187, 49),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.hometab_feedback_thank_you_for_helping_us_improve: StringResource
  get() = hometab_feedback_thank_you_for_helping_us_improveDelegate.value

private val hometab_feedback_thank_you_for_helping_us_improveDelegate: Lazy<StringResource> =
    lazy {
      // The Czech item spans 1386 through 1502 (117 bytes), and the default spans 1237 through
      // 1337 (101 bytes).
      StringResource(
  id =
    "string:hometab_feedback_thank_you_for_helping_us_improve",
  key = "hometab_feedback_thank_you_for_helping_us_improve",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1386, 117),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1237, 101),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.hometab_hello: StringResource
  get() = hometab_helloDelegate.value

private val hometab_helloDelegate: Lazy<StringResource> =
    lazy {
      // Both variants are 29 bytes. The Czech one starts at 1504 = 1386 + 117 + 1.
      StringResource(
  id =
    "string:hometab_hello",
  key = "hometab_hello",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1504, 29),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1339, 29),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.hometab_submit_feedback: StringResource
  get() = hometab_submit_feedbackDelegate.value

private val hometab_submit_feedbackDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:hometab_submit_feedback",
  key = "hometab_submit_feedback",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1534, 63),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1369, 51),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.hometab_we_want_to_hear_your_opinion: StringResource
  get() = hometab_we_want_to_hear_your_opinionDelegate.value

private val hometab_we_want_to_hear_your_opinionDelegate: Lazy<StringResource> =
    lazy {
      // The default text is longer here (84 bytes against 80 for Czech).
      StringResource(
  id =
    "string:hometab_we_want_to_hear_your_opinion",
  key = "hometab_we_want_to_hear_your_opinion",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1598, 80),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1421, 84),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.incorrect_information: StringResource
  get() = incorrect_informationDelegate.value

private val incorrect_informationDelegate: Lazy<StringResource> =
    lazy {
      // Both variants are 57 bytes. The Czech offset 1679 is 1598 + 80 + 1 from the entry above.
      StringResource(
  id =
    "string:incorrect_information",
  key = "incorrect_information",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1679, 57),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1506, 57),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.language: StringResource
  get() = languageDelegate.value

private val languageDelegate: Lazy<StringResource> =
    lazy {
      // Czech 24 bytes against default 28, another entry where the default text is the longer one.
      StringResource(
  id =
    "string:language",
  key = "language",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1737, 24),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1564, 28),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.launchpad_message1: StringResource
  get() = launchpad_message1Delegate.value

private val launchpad_message1Delegate: Lazy<StringResource> =
    lazy {
      // Czech 82 bytes from 1762, which is 1737 + 24 + 1 after language. Default 74 bytes from
      // 1593.
      StringResource(
  id =
    "string:launchpad_message1",
  key = "launchpad_message1",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1762, 82),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1593, 74),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.launchpad_message2: StringResource
  get() = launchpad_message2Delegate.value

private val launchpad_message2Delegate: Lazy<StringResource> =
    lazy {
      // Czech 54 bytes against default 62. The Czech span ends at 1845 + 54 - 1 = 1898.
      StringResource(
  id =
    "string:launchpad_message2",
  key = "launchpad_message2",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1845, 54),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1668, 62),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.learntab_search_topics: StringResource
  get() = learntab_search_topicsDelegate.value

private val learntab_search_topicsDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:learntab_search_topics",
  key = "learntab_search_topics",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1900, 54),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1731, 50),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.manage_subscription: StringResource
  get() = manage_subscriptionDelegate.value

private val manage_subscriptionDelegate: Lazy<StringResource> =
    lazy {
      // Czech starts at 1955 = 1900 + 54 + 1, after learntab_search_topics. Default starts at 1782
      // = 1731 + 50 + 1.
      StringResource(
  id =
    "string:manage_subscription",
  key = "manage_subscription",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 1955, 59),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1782, 55),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.missing_or_wrong_explanation: StringResource
  get() = missing_or_wrong_explanationDelegate.value

private val missing_or_wrong_explanationDelegate: Lazy<StringResource> =
    lazy {
      // Czech 84 bytes and default 72. new_password then starts at 2100 and 1911, exactly one byte
      // after each span.
      StringResource(
  id =
    "string:missing_or_wrong_explanation",
  key = "missing_or_wrong_explanation",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2015, 84),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1838, 72),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.new_password: StringResource
  get() = new_passwordDelegate.value

private val new_passwordDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:new_password",
  key = "new_password",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2100, 36),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1911, 36),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_continue_with_apple: StringResource
  get() = onboarding_continue_with_appleDelegate.value

private val onboarding_continue_with_appleDelegate: Lazy<StringResource> =
    lazy {
      // Czech 70 bytes from 2137, which is 2100 + 36 + 1 after new_password's 36-byte span.
      // Default 66 bytes from 1948.
      StringResource(
  id =
    "string:onboarding_continue_with_apple",
  key = "onboarding_continue_with_apple",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2137, 70),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1948, 66),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_continue_with_email: StringResource
  get() = onboarding_continue_with_emailDelegate.value

private val onboarding_continue_with_emailDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:onboarding_continue_with_email",
  key = "onboarding_continue_with_email",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2208, 66),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2015, 66),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_continue_with_google: StringResource
  get() = onboarding_continue_with_googleDelegate.value

private val onboarding_continue_with_googleDelegate: Lazy<StringResource> =
    lazy {
      // Czech 71 bytes and default 67, starting right after the email variant's 66-byte spans in
      // both files.
      StringResource(
  id =
    "string:onboarding_continue_with_google",
  key = "onboarding_continue_with_google",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2275, 71),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2082, 67),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_create_free_account: StringResource
  get() = onboarding_create_free_accountDelegate.value

private val onboarding_create_free_accountDelegate: Lazy<StringResource> =
    lazy {
      // Czech 150 bytes and default 142, among the larger texts in the file.
      StringResource(
  id =
    "string:onboarding_create_free_account",
  key = "onboarding_create_free_account",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2347, 150),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2150, 142),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_lets_find_out_where_to_start: StringResource
  get() = onboarding_lets_find_out_where_to_startDelegate.value

private val onboarding_lets_find_out_where_to_startDelegate: Lazy<StringResource> =
    lazy {
      // In the default file this span ends at 2293 + 87 - 1 = 2379. The next one, starting at
      // 2381, is onboarding_result_1_description, not onboarding_result_1.
      StringResource(
  id =
    "string:onboarding_lets_find_out_where_to_start",
  key = "onboarding_lets_find_out_where_to_start",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2498, 75),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2293, 87),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_1: StringResource
  get() = onboarding_result_1Delegate.value

private val onboarding_result_1Delegate: Lazy<StringResource> =
    lazy {
      // The title comes after its description in both files. Default: 2381 + 95 + 1 = 2477. Czech:
      // 2574 + 95 + 1 = 2670.
      StringResource(
  id =
    "string:onboarding_result_1",
  key = "onboarding_result_1",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2670, 43),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2477, 55),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_1_description: StringResource
  get() = onboarding_result_1_descriptionDelegate.value

private val onboarding_result_1_descriptionDelegate: Lazy<StringResource> =
    lazy {
      // The description is 95 bytes in both languages. It is followed by onboarding_result_1's
      // span in each file, not by onboarding_result_2_description.
      StringResource(
  id =
    "string:onboarding_result_1_description",
  key = "onboarding_result_1_description",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2574, 95),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2381, 95),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_2: StringResource
  get() = onboarding_result_2Delegate.value

private val onboarding_result_2Delegate: Lazy<StringResource> =
    lazy {
      // Default offset 2633 = 2533 + 99 + 1, directly after result_2's description. Czech is 55
      // bytes against 43.
      StringResource(
  id =
    "string:onboarding_result_2",
  key = "onboarding_result_2",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2810, 55),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2633, 43),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_2_description: StringResource
  get() = onboarding_result_2_descriptionDelegate.value

private val onboarding_result_2_descriptionDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:onboarding_result_2_description",
  key = "onboarding_result_2_description",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2714, 95),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2533, 99),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_3: StringResource
  get() = onboarding_result_3Delegate.value

private val onboarding_result_3Delegate: Lazy<StringResource> =
    lazy {
      // Default 47 bytes from 2777 = 2677 + 99 + 1. Czech 51 bytes from 2990 = 2866 + 123 + 1.
      StringResource(
  id =
    "string:onboarding_result_3",
  key = "onboarding_result_3",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2990, 51),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2777, 47),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_3_description: StringResource
  get() = onboarding_result_3_descriptionDelegate.value

private val onboarding_result_3_descriptionDelegate: Lazy<StringResource> =
    lazy {
      // Czech 123 bytes against default 99.
      StringResource(
  id =
    "string:onboarding_result_3_description",
  key = "onboarding_result_3_description",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 2866, 123),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2677, 99),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_4: StringResource
  get() = onboarding_result_4Delegate.value

private val onboarding_result_4Delegate: Lazy<StringResource> =
    lazy {
      // Both variants are 51 bytes. Default ends at 2925 + 51 - 1 = 2975, and the error
      // description starts at 2977.
      StringResource(
  id =
    "string:onboarding_result_4",
  key = "onboarding_result_4",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3158, 51),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2925, 51),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_4_description: StringResource
  get() = onboarding_result_4_descriptionDelegate.value

private val onboarding_result_4_descriptionDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:onboarding_result_4_description",
  key = "onboarding_result_4_description",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3042, 115),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2825, 99),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_error: StringResource
  get() = onboarding_result_errorDelegate.value

private val onboarding_result_errorDelegate: Lazy<StringResource> =
    lazy {
      // Default 3077 = 2977 + 99 + 1, after the error description. Czech runs 95 bytes against 63
      // for the default.
      StringResource(
  id =
    "string:onboarding_result_error",
  key = "onboarding_result_error",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3318, 95),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3077, 63),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_error_description: StringResource
  get() = onboarding_result_error_descriptionDelegate.value

private val onboarding_result_error_descriptionDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:onboarding_result_error_description",
  key = "onboarding_result_error_description",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3210, 107),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2977, 99),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_unfinished: StringResource
  get() = onboarding_result_unfinishedDelegate.value

private val onboarding_result_unfinishedDelegate: Lazy<StringResource> =
    lazy {
      // In the default file, 3190 follows the unfinished description (3141 + 48 + 1). In the Czech
      // file, 3414 follows the error title directly (3318 + 95 + 1), because that file has no span
      // for the unfinished description.
      StringResource(
  id =
    "string:onboarding_result_unfinished",
  key = "onboarding_result_unfinished",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3414, 100),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3190, 84),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_result_unfinished_description: StringResource
  get() = onboarding_result_unfinished_descriptionDelegate.value

private val onboarding_result_unfinished_descriptionDelegate: Lazy<StringResource> =
    lazy {
      // The set holds only the unqualified item. Every environment, Czech included, resolves to
      // the 48 bytes at offset 3141 of the default file.
      StringResource(
  id =
    "string:onboarding_result_unfinished_description",
  key = "onboarding_result_unfinished_description",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3141, 48),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_swipe_up_to_begin: StringResource
  get() = onboarding_swipe_up_to_beginDelegate.value

private val onboarding_swipe_up_to_beginDelegate: Lazy<StringResource> =
    lazy {
      // Default offset 3275 = 3190 + 84 + 1. Czech offset 3515 = 3414 + 100 + 1.
      StringResource(
  id =
    "string:onboarding_swipe_up_to_begin",
  key = "onboarding_swipe_up_to_begin",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3515, 56),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3275, 60),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_this_short_quiz_will_tailor_the_experience_just_for_you:
    StringResource
  get() = onboarding_this_short_quiz_will_tailor_the_experience_just_for_youDelegate.value

private val onboarding_this_short_quiz_will_tailor_the_experience_just_for_youDelegate:
    Lazy<StringResource> = lazy {
  // Czech 170 bytes from 3572 and default 162 bytes from 3336. The long name only wraps the
  // declarations; the structure matches every other entry.
  StringResource(
  id =
    "string:onboarding_this_short_quiz_will_tailor_the_experience_just_for_you",
  key = "onboarding_this_short_quiz_will_tailor_the_experience_just_for_you",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3572, 170),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3336, 162),
  ),
)
}

@OptIn(InternalResourceApi::class)
internal val Res.string.onboarding_unavailable: StringResource
  get() = onboarding_unavailableDelegate.value

private val onboarding_unavailableDelegate: Lazy<StringResource> =
    lazy {
      // Both variants are 46 bytes. Czech 3743 = 3572 + 170 + 1, and default 3499 = 3336 + 162 +
      // 1.
      StringResource(
  id =
    "string:onboarding_unavailable",
  key = "onboarding_unavailable",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3743, 46),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3499, 46),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.open_source_licenses: StringResource
  get() = open_source_licensesDelegate.value

private val open_source_licensesDelegate: Lazy<StringResource> =
    lazy {
      // Equal 56-byte spans, starting right after onboarding_unavailable's 46 bytes in each file.
      StringResource(
  id =
    "string:open_source_licenses",
  key = "open_source_licenses",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3790, 56),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3546, 56),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.other: StringResource
  get() = otherDelegate.value

private val otherDelegate: Lazy<StringResource> =
    lazy {
      // Both are 21 bytes, the same size as email's variants. Offsets 3847 and 3603 still locate
      // them separately.
      StringResource(
  id =
    "string:other",
  key = "other",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3847, 21),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3603, 21),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.password_too_short: StringResource
  get() = password_too_shortDelegate.value

private val password_too_shortDelegate: Lazy<StringResource> =
    lazy {
      // Czech 54 bytes and default 42. The Czech offset 3869 = 3847 + 21 + 1.
      StringResource(
  id =
    "string:password_too_short",
  key = "password_too_short",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3869, 54),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3625, 42),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.practicetab_all_collections: StringResource
  get() = practicetab_all_collectionsDelegate.value

private val practicetab_all_collectionsDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:practicetab_all_collections",
  key = "practicetab_all_collections",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3924, 55),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3668, 55),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.practicetab_apply_filter: StringResource
  get() = practicetab_apply_filterDelegate.value

private val practicetab_apply_filterDelegate: Lazy<StringResource> =
    lazy {
      // Czech 52 bytes against 48 for the default. Request_reset then starts at 4033 and 3773.
      StringResource(
  id =
    "string:practicetab_apply_filter",
  key = "practicetab_apply_filter",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 3980, 52),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3724, 48),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.request_reset: StringResource
  get() = request_resetDelegate.value

private val request_resetDelegate: Lazy<StringResource> =
    lazy {
      // Czech 49 bytes from 4033 and default 41 bytes from 3773.
      StringResource(
  id =
    "string:request_reset",
  key = "request_reset",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4033, 49),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3773, 41),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.reset_password: StringResource
  get() = reset_passwordDelegate.value

private val reset_passwordDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:reset_password",
  key = "reset_password",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4083, 42),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3815, 42),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.send: StringResource
  get() = sendDelegate.value

private val sendDelegate: Lazy<StringResource> =
    lazy {
      // These are among the smallest spans in the file: 24 bytes for Czech and 20 for the default.
      StringResource(
  id =
    "string:send",
  key = "send",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4126, 24),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3858, 20),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.set_new_password: StringResource
  get() = set_new_passwordDelegate.value

private val set_new_passwordDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:set_new_password",
  key = "set_new_password",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4151, 52),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3879, 48),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.settings: StringResource
  get() = settingsDelegate.value

private val settingsDelegate: Lazy<StringResource> =
    lazy {
      // Czech 32 bytes from 4204 = 4151 + 52 + 1. Default 28 bytes from 3928 = 3879 + 48 + 1.
      StringResource(
  id =
    "string:settings",
  key = "settings",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4204, 32),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3928, 28),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.sign_out: StringResource
  get() = sign_outDelegate.value

private val sign_outDelegate: Lazy<StringResource> =
    lazy {
      // Czech 32 and default 28 again. The Czech span ends at 4237 + 32 - 1 = 4268, and the next
      // Czech span begins at 4270.
      StringResource(
  id =
    "string:sign_out",
  key = "sign_out",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4237, 32),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3957, 28),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.sign_up_legal_notice: StringResource
  get() = sign_up_legal_noticeDelegate.value

private val sign_up_legal_noticeDelegate: Lazy<StringResource> =
    lazy {
      // Only an unqualified item, 192 bytes from 3986. That is the largest size among the default
      // items. No Czech span exists, so the Czech file goes from sign_out straight to
      // start_learning.
      StringResource(
  id =
    "string:sign_up_legal_notice",
  key = "sign_up_legal_notice",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3986, 192),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.start_learning: StringResource
  get() = start_learningDelegate.value

private val start_learningDelegate: Lazy<StringResource> =
    lazy {
      // Default 4179 = 3986 + 192 + 1, directly after the legal notice. Czech 4270 = 4237 + 32 +
      // 1, directly after sign_out.
      StringResource(
  id =
    "string:start_learning",
  key = "start_learning",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4270, 46),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4179, 42),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.submit: StringResource
  get() = submitDelegate.value

private val submitDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:submit",
  key = "submit",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4317, 26),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4222, 22),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.subscription: StringResource
  get() = subscriptionDelegate.value

private val subscriptionDelegate: Lazy<StringResource> =
    lazy {
      // Both variants are 36 bytes. Czech starts at 4344 = 4317 + 26 + 1 and default at 4245 =
      // 4222 + 22 + 1.
      StringResource(
  id =
    "string:subscription",
  key = "subscription",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4344, 36),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4245, 36),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.tabnav_admin: StringResource
  get() = tabnav_adminDelegate.value

private val tabnav_adminDelegate: Lazy<StringResource> =
    lazy {
      // The tab labels from here on take between 27 and 35 bytes. tabnav_admin is 28 in both
      // files.
      StringResource(
  id =
    "string:tabnav_admin",
  key = "tabnav_admin",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4381, 28),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4282, 28),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.tabnav_home: StringResource
  get() = tabnav_homeDelegate.value

private val tabnav_homeDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:tabnav_home",
  key = "tabnav_home",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4410, 27),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4311, 27),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.tabnav_learn: StringResource
  get() = tabnav_learnDelegate.value

private val tabnav_learnDelegate: Lazy<StringResource> =
    lazy {
      // Czech 32 bytes and default 28. The one offset taken from Czech at 4438 pushes
      // tabnav_lector to 4471 = 4438 + 32 + 1.
      StringResource(
  id =
    "string:tabnav_learn",
  key = "tabnav_learn",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4438, 32),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4339, 28),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.tabnav_lector: StringResource
  get() = tabnav_lectorDelegate.value

private val tabnav_lectorDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:tabnav_lector",
  key = "tabnav_lector",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4471, 29),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4368, 29),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.tabnav_practice: StringResource
  get() = tabnav_practiceDelegate.value

private val tabnav_practiceDelegate: Lazy<StringResource> =
    lazy {
      // Both variants are 35 bytes. The default offset 4398 = 4368 + 29 + 1, after tabnav_lector.
      StringResource(
  id =
    "string:tabnav_practice",
  key = "tabnav_practice",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4501, 35),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4398, 35),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.the_more_detail_the_better: StringResource
  get() = the_more_detail_the_betterDelegate.value

private val the_more_detail_the_betterDelegate: Lazy<StringResource> =
    lazy {
      // Czech 82 bytes against default 74.
      StringResource(
  id =
    "string:the_more_detail_the_better",
  key = "the_more_detail_the_better",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4537, 82),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4434, 74),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.typos_or_formatting: StringResource
  get() = typos_or_formattingDelegate.value

private val typos_or_formattingDelegate: Lazy<StringResource> =
    lazy {
      // Czech 63 bytes from 4620 = 4537 + 82 + 1. Default 55 bytes from 4509 = 4434 + 74 + 1.
      StringResource(
  id =
    "string:typos_or_formatting",
  key = "typos_or_formatting",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4620, 63),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4509, 55),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.whats_wrong: StringResource
  get() = whats_wrongDelegate.value

private val whats_wrongDelegate: Lazy<StringResource> =
    lazy {
      StringResource(
  id =
    "string:whats_wrong",
  key = "whats_wrong",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4684, 39),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4565, 39),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.your_feedback_is_invaluable: StringResource
  get() = your_feedback_is_invaluableDelegate.value

private val your_feedback_is_invaluableDelegate: Lazy<StringResource> =
    lazy {
      // Czech 87 bytes and default 75, starting after whats_wrong's 39-byte spans in both files.
      StringResource(
  id =
    "string:your_feedback_is_invaluable",
  key = "your_feedback_is_invaluable",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4724, 87),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4605, 75),
  ),
)
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.your_pro_trial_is_activated: StringResource
  get() = your_pro_trial_is_activatedDelegate.value

private val your_pro_trial_is_activatedDelegate: Lazy<StringResource> =
    lazy {
      // This entry has the highest offsets in each list. Czech bytes run 4812 through 4898, and
      // default bytes run 4681 through 4755. Any text added after it in either file would start
      // one byte past those ends.
      StringResource(
  id =
    "string:your_pro_trial_is_activated",
  key = "your_pro_trial_is_activated",
  items = setOf(
    ResourceItem(setOf(LanguageQualifier("cs")), "${MD}values-cs/strings.commonMain.cvr", 4812, 87),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4681, 75),
  ),
)
    }
