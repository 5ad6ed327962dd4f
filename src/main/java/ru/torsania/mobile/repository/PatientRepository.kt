/*
 * Keeps local patient rows in step with the server and serves them to the app through the patient
 * and message query objects. Server lists go through createOrUpdatePatients: it finds each patient
 * by remote id, inserts one through createPatient when none matches, then links the remote id with
 * updatePatientSetRemoteId and overwrites the row's fields. Only that merge holds the storing
 * mutex; the other methods call the queries directly. Searches add to each patient a count of exam
 * data taken from ExaminationDataRepository.
 */
package ru.torsania.mobile.repository

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.torsania.mobile.app.App
import ru.torsania.mobile.data.model.Patient
import ru.torsania.mobile.database.dao.MessageQueries
import ru.torsania.mobile.database.dao.PatientQueries
import ru.torsania.mobile.database.dto.PatientEntry
import ru.torsania.mobile.database.dto.PatientWithExams
import ru.torsania.mobile.utils.FLog
import ru.torsania.mobile.utils.dateUtils.MyDateUtils

object PatientRepository {
    /**
     * Both query objects are read from App.instance when this object is first touched, so the
     * application instance must exist before any method here runs.
     */
    private val patientDao: PatientQueries = App.instance.db.patient()
    private val messageDao: MessageQueries = App.instance.db.message()

    // One server list is stored at a time: two loads answered together would otherwise both find
    // a new remote patient missing and insert it twice.
    private val storing = Mutex()

    suspend fun listPatientsByRemoteId(remoteId: Long?): List<PatientEntry> {
        FLog.d(TAG, "PatientDTO->listPatientsByRemoteId")
        return patientDao.listPatientsByRemoteId(remoteId).apply {
            FLog.d(TAG, "PatientDTO->listPatientsByRemoteId $size")
        }
    }

    suspend fun listNewPatients(): List<PatientEntry> {
        FLog.d(TAG, "PatientDTO->listNewPatients")
        return patientDao.listNewPatients().apply {
            FLog.d(TAG, "PatientDTO->listNewPatients $size")
        }
    }

    /**
     * Returns the id the insert reports. remoteId defaults to null, and the merge relies on that
     * default, linking the remote id afterwards.
     */
    @Suppress("SameParameterValue")
    suspend fun createPatient(
        name: String,
        birthDate: Long,
        gender: String,
        identityNumber: String?,
        lastUpdatedDate: String?,
        doctorId: Long?,
        remoteId: Long? = null,
    ): Long {
        val patientDTO = PatientEntry(
            name = name,
            gender = gender,
            birthDate = birthDate,
            remoteId = remoteId,
            identityNumber = identityNumber,
            lastUpdatedDate = lastUpdatedDate,
            doctorId = doctorId,
        )
        FLog.d(TAG, "PatientDTO->createLocalPatient=$patientDTO")
        val id = patientDao.insert(patientDTO)
        FLog.d(TAG, "PatientDTO->createLocalPatient Inserted $id")
        return id
    }

    suspend fun createOrUpdatePatients(remotePatients: List<Patient>) = storing.withLock {
        remotePatients.forEach { remotePatient ->
            val patientDTO = patientDao.listPatientsByRemoteId(remotePatient.id).firstOrNull()
            // A missing profile, a missing birth date or a null result from getDate stores 0L as
            // the birth date, for new and existing rows alike.
            val birthDate = MyDateUtils.getDate(remotePatient.profile?.data?.birthDate)?.time ?: 0L
            // A new local patient is created only when none is linked to this remote id yet
            val id = if (patientDTO == null) createPatient(
                name = remotePatient.profile?.data?.fullName ?: "Anonymous",
                gender = remotePatient.profile?.data?.gender?.lowercase() ?: "male",
                birthDate = birthDate,
                identityNumber = remotePatient.profile?.data?.identityNumber,
                lastUpdatedDate = remotePatient.lastUpdatedDate,
                doctorId = remotePatient.doctorId,
            ) else patientDTO.id
            // createPatient always returns an id, so a null here can only come from an existing
            // row without one, and that patient is skipped.
            if (id == null) return@forEach
            // This also runs for existing rows, so the remote id and message links are refreshed
            // on every load.
            updatePatientSetRemoteId(id, remotePatient.id)
            remotePatient.lastUpdatedDate?.also { datetime -> patientDao.updateLastUpdatedDate(id, datetime) }
            patientDao.updateDoctorId(id, remotePatient.doctorId)
            patientDao.updateBirthdate(id, birthDate)
            // This runs after any insert and replaces the creation defaults: a patient with no
            // name ends with an empty string rather than "Anonymous", and gender keeps the
            // server's casing instead of the lowercased value.
            patientDao.update(
                id = id,
                identityNumber = remotePatient.profile?.data?.identityNumber ?: "",
                name = remotePatient.profile?.data?.fullName ?: "",
                gender = remotePatient.profile?.data?.gender ?: "",
                birthDate = birthDate,
                remoteId = remotePatient.id,
                doctorId = remotePatient.doctorId
            )
        }
    }

    suspend fun updateLocalCreatedPatient(
        id: Long,
        identityNumber: String?,
        name: String,
        gender: String,
        birthDate: Long,
        patientRemoteId: Long,
        doctorId: Long?,
    ) {
        patientDao.update(id, identityNumber, name, gender, birthDate, patientRemoteId, doctorId)
    }

    suspend fun updatePatientSetRemoteId(id: Long, remoteId: Long) {
        // Nothing changes when no local row has this id. Otherwise the remote id is stored, and
        // the message queries are given both ids so messages follow the patient.
        val patientDTO = patientDao.listPatientsByPatientId(id).firstOrNull() ?: return
        patientDao.updateRemoteId(id, remoteId)
        messageDao.updatePatientId(remoteId, id)
    }

    suspend fun searchByIdentityNumber(identityNumber: String): List<PatientWithExams> {
        FLog.d(TAG, "PatientDTO->searchByIdentityNumber")
        // Prefix match on the identity number; an empty query lists all patients
        val result = if (identityNumber.isNotEmpty())
            patientDao.searchByIdentityNumber("$identityNumber%")
        else
            patientDao.listPatientsWithExams()
        FLog.d(TAG, "PatientDTO->searchByIdentityNumber=$result")
        // notUploadMediaCount is added to, not set, so it sums the exam data counts: exams with 3
        // and 2 entries add 5, and an exam with a null id adds 0.
        result.forEach {
            it.examEntries.forEach { exam ->
                it.notUploadMediaCount += exam.id?. let { id -> ExaminationDataRepository.getExamDataCountByExamId(id)} ?: 0
            }
        }
        FLog.d(TAG, "PatientDTO->searchByIdentityNumber ${result.size}")
        return result
    }

    suspend fun removePatient(id: Long) {
        FLog.d(TAG, "PatientDTO->removePatient $id")
        patientDao.removeById(id)
        FLog.d(TAG, "PatientDTO->removePatient Removed")
    }

    suspend fun getPatientById(id: Long): PatientEntry? {
        FLog.d(TAG, "PatientDTO->getPatientById $id")
        // apply hands back the query result unchanged, and the log shows null when no patient has
        // this id.
        return patientDao.getPatientById(id).apply {
            FLog.d(TAG, "PatientDTO->getPatientById Result=${this?.id}")
        }
    }

    suspend fun getPatientByIdWithExams(id: Long): PatientWithExams? {
        FLog.d(TAG, "PatientDTO->getPatientByIdWithExams $id")
        return patientDao.getPatientWithExams(id).apply {
            FLog.d(TAG, "PatientDTO->getPatientByIdWithExams Result=${this}")
        }
    }

    private const val TAG = "PatientRepository"
}
