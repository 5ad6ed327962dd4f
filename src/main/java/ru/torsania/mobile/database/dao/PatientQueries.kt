/*
 * Declares the Room queries on the `patients` table, keyed either by local id or by remote_id.
 * Patients come back as plain PatientEntry rows or with their exams as PatientWithExams. A patient
 * is treated as new while remote_id is NULL and identity_number is set, until updateRemoteId or
 * update fills remote_id.
 */
package ru.torsania.mobile.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ru.torsania.mobile.database.dto.PatientEntry
import ru.torsania.mobile.database.dto.PatientWithExams

@Dao
interface PatientQueries {

    /**
     * IGNORE skips a conflicting row, and Room then returns -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(patientDTO: PatientEntry): Long

    /**
     * Overwrites all six columns together for one local id, leaving last_updated_date untouched;
     * an unknown id changes no row.
     */
    @Query("update patients set identity_number = :identityNumber, name = :name, gender = :gender, birthdate = :birthDate, remote_id = :remoteId, doctor_id = :doctorId where id = :id")
    suspend fun update(id: Long, identityNumber: String?, name: String, gender: String, birthDate: Long, remoteId: Long, doctorId: Long?)

    @Transaction
    @Query("SELECT patients.* FROM patients")
    suspend fun listPatients(): List<PatientEntry>

    /**
     * In SQL, `remote_id = NULL` never matches, so passing null returns an empty list rather than
     * unsynced patients.
     */
    @Transaction
    @Query("SELECT patients.* FROM patients WHERE remote_id = :remoteId")
    suspend fun listPatientsByRemoteId(remoteId: Long?): List<PatientEntry>

    @Transaction
    @Query("SELECT patients.* FROM patients WHERE id = :patientId")
    suspend fun listPatientsByPatientId(patientId: Long): List<PatientEntry>

    /**
     * These are the rows listNewPatients offers for sending: no remote_id yet but an
     * identity_number present.
     */
    @Transaction
    @Query("SELECT * FROM patients WHERE remote_id IS NULL AND identity_number IS NOT NULL")
    suspend fun listNewPatients(): List<PatientEntry>

    @Transaction
    @Query("DELETE FROM patients where identity_number = :id")
    suspend fun removeById(id: Long)

    /**
     * Exams come through the relation on queue_exam.patient_id; a patient with no exams gets an
     * empty list.
     */
    @Transaction
    @Query("select * from patients order by last_updated_date desc")
    suspend fun listPatientsWithExams(): List<PatientWithExams>

    /**
     * Returns null when no patient has this id.
     */
    @Transaction
    @Query("select * from patients where id = :id")
    suspend fun getPatientWithExams(id: Long): PatientWithExams?

    @Transaction
    @Query("select * from patients where identity_number like :identityNumber order by last_updated_date desc")
    suspend fun searchByIdentityNumber(identityNumber: String): List<PatientWithExams>

    /**
     * Returns null when no row has this id.
     */
    @Transaction
    @Query("SELECT * FROM patients WHERE id = :id")
    suspend fun getPatientById(id: Long): PatientEntry?

    @Query("update patients set birthdate = :birthdate where id = :id")
    suspend fun updateBirthdate(id: Long, birthdate: Long)

    /**
     * listPatientsWithExams and searchByIdentityNumber sort descending on this stored value, so
     * the string's format decides the order.
     */
    @Query("update patients set last_updated_date = :lastUpdatedDate where id = :id")
    suspend fun updateLastUpdatedDate(id: Long, lastUpdatedDate: String?)

    @Query("update patients set doctor_id = :doctorId where id = :id")
    suspend fun updateDoctorId(id: Long, doctorId: Long?)

    /**
     * Setting remote_id takes the patient out of listNewPatients.
     */
    @Query("update patients set remote_id = :remoteId where id = :id")
    suspend fun updateRemoteId(id: Long, remoteId: Long)
}
