/*
 * Declares the app's Retrofit endpoints as suspend functions, with paths resolved against the base
 * URL given to APIService.build. They cover sign-in, profile, questionnaires, doctors, patients,
 * visits, exams, chat, documents and media or log uploads. Most return Response<T>, so callers
 * must check isSuccessful themselves. getDoctors, checkPerson and submitInviteCode return no
 * Response wrapper, so a non-2xx status throws HttpException instead. The log and media uploads
 * are split into separate calls linked by an id or an X-Content-Name header.
 */
package ru.torsania.mobile.api

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import ru.torsania.mobile.data.base.BaseDataRequest
import ru.torsania.mobile.data.base.BaseProfileRequest
import ru.torsania.mobile.data.base.BaseQuestionnaireRequest
import ru.torsania.mobile.data.base.RequestCreateVisit
import ru.torsania.mobile.data.base.ResponseCreateVisit
import ru.torsania.mobile.data.model.Patient
import ru.torsania.mobile.model.QuestionGroup
import ru.torsania.mobile.model.doctor.ResponseDoctorDetails
import ru.torsania.mobile.model.exam.RequestAddExam
import ru.torsania.mobile.model.exam.RequestCreateExam
import ru.torsania.mobile.model.exam.ResponseAddExam
import ru.torsania.mobile.model.exam.ResponseCreateExam
import ru.torsania.mobile.model.exam2.ResponseExamType
import ru.torsania.mobile.model.message.ResponseMessage
import ru.torsania.mobile.model.patient.PersonResponse
import ru.torsania.mobile.model.visit.Visit
import ru.torsania.mobile.requests.LoginData
import ru.torsania.mobile.requests.SignupData
import ru.torsania.mobile.ui.chat.data.RequestAddMedia
import ru.torsania.mobile.ui.chat.data.ResponseAddDocument
import ru.torsania.mobile.ui.login.ResponseLogin
import ru.torsania.mobile.ui.patient_add.PatientData

interface ApiInterface {

    @POST("auth/sign-up")
    suspend fun signup(@Body data: SignupData): Response<Void>

    @POST("auth/sign-in")
    suspend fun login(@Body data: LoginData): Response<ResponseLogin>

    /**
     * Sends the token as a form-encoded credential field. The json=true query is fixed inside the
     * relative path.
     */
    @FormUrlEncoded
    @POST("auth/google?json=true")
    suspend fun loginWithToken(@Field("credential") token: String): Response<ResponseLogin>

    @FormUrlEncoded
    @POST("auth/update")
    suspend fun updatePushToken(
        @Field("clientType") clientType: String,
        @Field("clientKey") clientKey: String,
    ): Response<Void>

    /**
     * The profile comes back as a list of ResponseLogin, not as a single object.
     */
    @GET("user")
    suspend fun getProfile(): Response<List<ResponseLogin>>

    @POST("auth/sign-out")
    suspend fun logout(): Response<Void>

    /**
     * There is no return type, so the response body is discarded. A non-2xx status is raised as
     * HttpException.
     */
    @PUT("user")
    suspend fun submitInviteCode(@Query("inviteCode") inviteCode: String)

    /**
     * When examType is null, Retrofit leaves that query parameter out entirely.
     */
    @GET("questionnaire/quest")
    suspend fun getQuestionnaire(
        @Query("type") type: String,
        @Query("examType") examType: Long? = null
    ): Response<List<QuestionGroup>>

    /**
     * Returns the decoded body directly, so a non-2xx status throws rather than returning a
     * response.
     */
    @GET("doctor")
    suspend fun getDoctors(): List<ResponseDoctorDetails>

    @GET("doctor/{id}")
    suspend fun getDoctorById(@Path("id") doctorId: Long): Response<ResponseDoctorDetails>

    /**
     * withVisits=true is hard-coded into the path, so every patient list request includes it.
     */
    @GET("patient?withVisits=true")
    suspend fun getPatientList(): Response<List<Patient>>

    @GET("patient/{id}")
    suspend fun getPatient(
        @Path("id") patientId: Long
    ): Response<Patient>

    /**
     * The identity string is URL-encoded by Retrofit before it is placed into the path.
     */
    @GET("person/{identity}")
    suspend fun checkPerson(
        @Path("identity") identity: String
    ): List<PersonResponse>

    /**
     * Takes a patient id on patient/{id}, whereas updatePatient below takes a profile id on
     * profile/{id}.
     */
    @PUT("patient/{id}")
    suspend fun updatePatientByPatientId(
        @Path("id") patientId: Long,
        @Body patient: Patient
    ): Response<Patient>

    @POST("visit")
    suspend fun createVisit(@Body requestCreateVisit: RequestCreateVisit): Response<ResponseCreateVisit>

    /**
     * Lists exams filtered by patient through the byPatient query parameter.
     */
    @GET("exam")
    suspend fun getExamList(@Query("byPatient") patientId: Long): Response<ArrayList<ResponseCreateExam>>

    @POST("exam")
    suspend fun addExam(
        @Body requestCreateExam: RequestCreateExam
    ): Response<ResponseCreateExam>

    @POST("exam-data")
    suspend fun addExamData(
        @Body requestCreateExam: RequestAddExam
    ): Response<ResponseAddExam>

    @GET("exam/{id}")
    suspend fun getExam(@Path("id") examId: Long): Response<ResponseCreateExam>

    /**
     * The patient data is wrapped twice, in a BaseDataRequest inside a BaseProfileRequest.
     */
    @POST("patient")
    suspend fun addPatient(@Body patientData: BaseProfileRequest<BaseDataRequest<PatientData>>): Response<Patient>

    @PUT("profile/{id}")
    suspend fun updatePatient(
        @Path("id") profileId: Long,
        @Body patientData: BaseDataRequest<PatientData>
    ): Response<Patient>

    @GET("visit")
    suspend fun getVisitList(@Query("patientId") patientId: Long): Response<ArrayList<Visit>>

    @GET("provision")
    suspend fun getProvision(): Response<ResponseExamType>

    /**
     * The reply is kept as a raw Gson JsonObject instead of a typed model.
     */
    @POST("chat")
    suspend fun sendMessage(
        @Body message: ResponseMessage
    ): Response<JsonObject>

    /**
     * A multipart request carrying a single caller-built file part.
     */
    @Multipart
    @POST("media/log")
    suspend fun uploadUserLog(
        @Part file: MultipartBody.Part
    ): Response<Void>

    /**
     * Returns the raw body unparsed. The file extension is sent as a header, not in the body.
     */
    @POST("media/log/create")
    suspend fun uploadUserLogCreate(
        @Header("X-Content-Extension") contentExtension: String
    ): Response<ResponseBody>

    /**
     * Sends one slice of bytes, with its position given by X-Content-Range and the target given by
     * X-Content-Name.
     */
    @POST("media/log/uploading")
    suspend fun uploadUserLogUploading(
        @Header("X-Content-Name") name: String,
        @Header("X-Content-Range") contentRange: String,
        @Body bytes: RequestBody
    ): Response<Void>

    /**
     * Content-Type is set explicitly as a header because the request has no body.
     */
    @POST("media/log/uploaded")
    suspend fun uploadUserLogUploaded(
        @Header("Content-Type") contentType: String,
        @Header("X-Content-Name") name: String
    ): Response<Void>

    /**
     * When deviceAddress is null, Retrofit omits the X-Content-Device header.
     */
    @PUT("media/{id}")
    suspend fun uploadMediaCompleted(
        @Path("id") mediaID: Long,
        @Header("Content-Type") contentType: String,
        @Header("X-Content-Name") name: String,
        @Header("X-Content-FPS") fps: String,
        @Header("X-Content-Device") deviceAddress: String?
    ): Response<Void>

    /**
     * Uploads one chunk of a media item by id, with the range described in X-Content-Range.
     */
    @PATCH("media/{id}")
    suspend fun uploadMediaChunk(
        @Path("id") mediaID: Long,
        @Body bytes: RequestBody,
        @Header("X-Content-Range") contentRange: String
    ): Response<Void>

    /**
     * The fps Double is serialized by the Gson converter into its own part, alongside the file
     * part.
     */
    @Multipart
    @POST("media/{id}")
    suspend fun uploadMediaFile(
        @Path("id") mediaID: Long,
        @Part("fps") fps: Double,
        @Part file: MultipartBody.Part
    ): Response<Void>


    @Streaming
    @GET("media/{id}/file")
    suspend fun getFile(
        @Path("id") id: Long
    ): Response<ResponseBody>

    @POST("document")
    suspend fun addDocument(@Body data: RequestAddMedia): Response<ResponseAddDocument>

    /**
     * The questionnaire answers are sent as nested string maps inside a BaseQuestionnaireRequest.
     */
    @POST("questionnaire")
    suspend fun saveQuestionnaire(
        @Body patientData: BaseQuestionnaireRequest<HashMap<String, HashMap<String, String>>>
    ): Response<Void>

}
