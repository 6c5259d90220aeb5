package com.obrinix

import android.os.Build
import androidx.annotation.RequiresApi
import com.obrinix.domain.BillingServerApi
import com.obrinix.domain.GetNextQuestionUseCase
import com.obrinix.domain.GetNextQuestionUseCaseImpl
import com.obrinix.domain.SubmitAnswerUseCase
import com.obrinix.domain.SubmitAnswerUseCaseImpl
import com.obrinix.domain.Supabase
import com.obrinix.domain.SupabaseBillingServerApi
import com.obrinix.domain.UserSessionManager
import com.obrinix.model.UserState
import com.obrinix.repository.AdminRepository
import com.obrinix.repository.AdminRepositoryImpl
import com.obrinix.repository.EnrollmentRepository
import com.obrinix.repository.EnrollmentRepositoryImpl
import com.obrinix.repository.NotesRepository
import com.obrinix.repository.PracticeRepository
import com.obrinix.repository.PracticeRepositoryImpl
import com.obrinix.repository.ProductRepository
import com.obrinix.repository.ProductRepositoryImpl
import com.obrinix.repository.QuestionRepository
import com.obrinix.repository.TopicRepository
import com.obrinix.ui.SnackbarManager
import com.obrinix.util.LanguageRepository
import com.obrinix.util.LocaleManager
import com.obrinix.viewmodel.AboutUserViewModel
import com.obrinix.viewmodel.AdminViewModel
import com.obrinix.viewmodel.AuthViewModel
import com.obrinix.viewmodel.CompleteProfileViewModel
import com.obrinix.viewmodel.DashboardViewModel
import com.obrinix.viewmodel.EditQuestionViewModel
import com.obrinix.viewmodel.HomeViewModel
import com.obrinix.viewmodel.LaunchpadViewModel
import com.obrinix.viewmodel.LearnViewModel
import com.obrinix.viewmodel.LectorViewModel
import com.obrinix.viewmodel.NoteViewModel
import com.obrinix.viewmodel.OnboardingQuizViewModel
import com.obrinix.viewmodel.PasswordResetViewModel
import com.obrinix.viewmodel.PaywallViewModel
import com.obrinix.viewmodel.PracticeViewModel
import com.obrinix.viewmodel.RequestPasswordResetViewModel
import com.obrinix.viewmodel.SettingsViewModel
import com.obrinix.viewmodel.SignInViewModel
import com.obrinix.viewmodel.SignUpViewModel
import com.obrinix.viewmodel.TopicViewModel
import com.obrinix.viewmodel.Z_OldOnboardingViewModel
import com.russhwolf.settings.Settings
import io.github.jan.supabase.SupabaseClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import org.koin.dsl.module

/**
 * Every definition here is marked as needing API 33 (TIRAMISU), so the module must not be loaded
 * on older devices.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
val appModule = module {

    // --- Provides the already-configured SupabaseClient instance ---
    single<SupabaseClient> { Supabase.client }


    // --- CENTRALIZED STATE ---
    single<MutableStateFlow<UserState>> { // The primary, private (to our system) state holder
        // Settings is declared further down, which works because Koin resolves get() when this
        // single is first built, not in declaration order.
        val settings: Settings = get()
        // Absent on first launch or after the cache is cleared, in which case the flow starts from
        // a default UserState.
        val cachedJson = settings.getStringOrNull("user_state_cache")
        val cachedState = cachedJson?.let {
            // Cached JSON that is malformed or no longer matches the UserState shape decodes to
            // null instead of throwing, so startup falls back to the default state rather than
            // crashing.
            runCatching { Json.decodeFromString<UserState>(it) }.getOrNull()
        }
        // Seeding from the cache lets the UI show the last known state immediately, before any
        // network refresh.
        MutableStateFlow(cachedState ?: UserState())
    }

    // Resolves to the same single MutableStateFlow, so writers and read-only observers always see
    // the same value; only the declared type narrows access.
    single<StateFlow<UserState>> { // The public, read-only view for the UI
        get<MutableStateFlow<UserState>>()
    }


    single<UserSessionManager> {
        // Its three dependencies are resolved by constructor type from the definitions in this
        // module.
        UserSessionManager(get(), get(), get())
    }


    // One shared Settings store backs both the user state cache and LanguageRepository, so values
    // written by one are visible to the other.
    single<Settings> {
        Settings()
    }

    single<SnackbarManager> {
        SnackbarManager()
    }

    single<LanguageRepository> {
        LanguageRepository(
            get<Settings>(), // Koin will automatically get the Settings instance
            get<LocaleManager>()
        )
    }

    // --- ADMIN REPOSITORY ---
    // This tells Koin: "Whenever someone requests an 'AdminRepository',
    // provide the shared 'AdminRepositoryImpl' with the SupabaseClient injected into it."
    single<AdminRepository> {
        AdminRepositoryImpl(
            supabase = get()
        )
    }

    // Bound under its own class type, so consumers must request QuestionRepository itself rather
    // than an interface.
    single { QuestionRepository(get()) }


    single<ProductRepository> {
        ProductRepositoryImpl(
        billingManager = get(),
            serverApi = get(),
            supabaseClient = get()

        )
    }

    single<BillingServerApi> {
        SupabaseBillingServerApi(
        supabaseClient = get()
        )
    }

    single<PracticeRepository> {
        PracticeRepositoryImpl(
            supabaseClient = get()
        )
    }

    // A factory, unlike the other repositories, so each consumer gets its own TopicRepository
    // instance.
    factory<TopicRepository> {
        TopicRepository(

            supabase = get() // Koin automatically provides the SupabaseClient
        )
    }

    // Shared EnrollmentRepository, built with the SupabaseClient and SnackbarManager.
    single<EnrollmentRepository> {
        EnrollmentRepositoryImpl(supabase = get(), snackbarManager = get())
    }

    // This creates a new instance of the ViewModel for each request.
    factory { (topicId: String) -> TopicViewModel(topicId, get(), get(), get()) }

    // A new NotesRepository is built on every request rather than shared.
    factory { NotesRepository(get()) }

    // This creates a new instance of the ViewModel for each request.
    factory { (noteId: String) -> NoteViewModel(noteId, get(), get(), get()) }

    factory { AdminViewModel(get(), get()) }

    // factory (not single) for the editor, backed by the QuestionRepository.
    factory { (questionId: String?) ->
        EditQuestionViewModel(questionId, get(), get())
    }

    // This tells Koin: "When a PracticeViewModel is requested,
    // provide a new instance, and automatically inject the required dependencies.
    factory { (specialty: String?) ->
        PracticeViewModel(
            specialty,
            get(), // getNextQuestionUseCase
            get(), // submitAnswerUseCase
            get(), // repository
            get(), // supabase
            get(),  // snackbarManager
            get(), // userSessionManager
            get() // user state
        )
    }

    // Factory providers for UseCases
    factory<GetNextQuestionUseCase> { GetNextQuestionUseCaseImpl(get(), ) }
    factory<SubmitAnswerUseCase> { SubmitAnswerUseCaseImpl(get()) }

    // Tell Koin: "When the LearnViewModel is requested, create a new one
    // and get its required dependencies from the Koin container."
    factory { LearnViewModel(get(),get(),get(),get()) }



    factory {LaunchpadViewModel(get(),get(),get(),get())}

    factory { PaywallViewModel(get(),get()) }

    factory { (specialty: String) -> OnboardingQuizViewModel(specialty, get(),get(),get()) }

    factory { Z_OldOnboardingViewModel(get(),) }

    // This tells Koin: "Whenever AuthViewModel is requested, provide the shared instance,
    // injecting the dependencies already defined in the Koin module."
    single { AuthViewModel(get(),get(),get(),get(), get()) }

    factory { SignInViewModel(get(), get(), get()) }

    factory { PasswordResetViewModel(get(), get(), get()) }

    factory { RequestPasswordResetViewModel(get(), get()) }

    factory { SignUpViewModel(get(), get(), get()) }


    factory { HomeViewModel(get(), get(), get(), get(), get()) }

    factory { DashboardViewModel(get(), get(), get(), get(), get(), get(), get()) }

    factory {
        SettingsViewModel(get(), get(), get(), get(), get(), get(), get())
    }
    // Viewmodel for Lector Mode
    factory{ LectorViewModel() }

    factory { CompleteProfileViewModel(get(),get(),get()) }


    // create the AboutUserViewModel. Koin will automatically inject the
    // AdminRepository and SnackbarManager instances it needs from above.
    factory { AboutUserViewModel(get(), get()) }
}
