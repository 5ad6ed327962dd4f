package ru.torsania.mobile.stubs.server

/**
 * What the stand-in clinic server starts with, as plain JSON (kept as a Kotlin constant because
 * stubs/server is a source dir, not a resource dir). Ids below 1000 are seed ids; the server hands
 * out new ids from 1000 up.
 *
 *  - users: the accounts that can sign in (login/password for auth/sign-in, googleIdTokens for
 *    auth/google); "account" is the ResponseLogin body returned on sign-in and by GET user.
 *  - doctors: GET doctor and GET doctor/{id}; the group's profile.data carries the app's flags.
 *  - inviteCodes: the only codes PUT user?inviteCode=X accepts.
 *  - persons: the IIN registry behind GET person/{iin}.
 *  - documentTypes: titles for POST document.
 *  - provision: GET provision (exam types 1..9 with their points).
 *  - questionnaires: GET questionnaire/quest?type=complaint|decision; a group's optional
 *    "examTypes" limits it to those exam types when examType=N is asked (it is not sent out).
 *  - patients, messages: data present from the start (one patient with one doctor's message).
 */
object Seed {
    const val JSON = """
{
  "users": [
    {
      "login": "doctor",
      "password": "doctor123",
      "googleIdTokens": ["seed-google-id-token-doctor"],
      "account": {
        "build": 1.0, "roles": ["DOCTOR"], "accepted": true, "fullName": "Сидоров Сергей Иванович",
        "eula": "1", "version": 1, "userId": 3, "confirmed": true, "phone": "+77010000001", "doctorId": 7
      }
    }
  ],
  "doctors": [
    {
      "id": 7, "userId": 3, "status": "ACTIVE", "documents": [],
      "profile": { "id": 8, "type": "doctor",
        "data": { "fullName": "Сидоров Сергей Иванович", "phone": "+77010000001", "birthDate": "1980-05-20" } },
      "groups": [
        { "id": "11", "name": "Клиника №1", "description": "Дистанционные осмотры",
          "profile": { "id": 12, "type": "group",
            "data": { "patients_are_shared": false, "patients_are_anonymous": false, "visits_enabled": true,
                      "exam_points_skip_allowed": true, "exam_decision_required": false, "ai_allowed": false } },
          "hiddenExamTypes": [] }
      ]
    }
  ],
  "inviteCodes": ["CLINIC-2024"],
  "persons": [
    { "firstName": "Пётр", "secondName": "Петрович", "lastName": "Петров", "sexID": 1, "iin": "900101300126" },
    { "firstName": "Айгерим", "secondName": "Болатовна", "lastName": "Нурланова", "sexID": 2, "iin": "850615400343" },
    { "firstName": "Арман", "secondName": "Ерланович", "lastName": "Касымов", "sexID": 1, "iin": "120302500217" }
  ],
  "documentTypes": [ { "id": 1, "title": "Файл чата" } ],
  "provision": {
    "version": 1,
    "examTypes": [
      { "id": 1, "title": "Аускультация легких", "description": "Аускультация легких", "mediaType": "AUDIO",
        "multiPoint": true, "maxPoints": 14, "status": "ACTIVE", "byDoctor": false,
        "points": [
          {"pointNumber": 1, "title": "Точка 1", "duration": 10}, {"pointNumber": 2, "title": "Точка 2", "duration": 10},
          {"pointNumber": 3, "title": "Точка 3", "duration": 10}, {"pointNumber": 4, "title": "Точка 4", "duration": 10},
          {"pointNumber": 5, "title": "Точка 5", "duration": 10}, {"pointNumber": 6, "title": "Точка 6", "duration": 10},
          {"pointNumber": 7, "title": "Точка 7", "duration": 10}, {"pointNumber": 8, "title": "Точка 8", "duration": 10},
          {"pointNumber": 9, "title": "Точка 9", "duration": 10}, {"pointNumber": 10, "title": "Точка 10", "duration": 10},
          {"pointNumber": 11, "title": "Точка 11", "duration": 10}, {"pointNumber": 12, "title": "Точка 12", "duration": 10},
          {"pointNumber": 13, "title": "Точка 13", "duration": 10}, {"pointNumber": 14, "title": "Точка 14", "duration": 10} ] },
      { "id": 2, "title": "Аускультация сердца", "description": "Аускультация сердца", "mediaType": "AUDIO",
        "multiPoint": true, "maxPoints": 5, "status": "ACTIVE", "byDoctor": false,
        "points": [
          {"pointNumber": 1, "title": "Точка 1", "duration": 10}, {"pointNumber": 2, "title": "Точка 2", "duration": 10},
          {"pointNumber": 3, "title": "Точка 3", "duration": 10}, {"pointNumber": 4, "title": "Точка 4", "duration": 10},
          {"pointNumber": 5, "title": "Точка 5", "duration": 10} ] },
      { "id": 3, "title": "Обследование ушей", "description": "Обследование ушей", "mediaType": "VIDEO",
        "multiPoint": true, "maxPoints": 2, "status": "ACTIVE", "byDoctor": false,
        "points": [ {"pointNumber": 1, "title": "Левое ухо", "duration": 120}, {"pointNumber": 2, "title": "Правое ухо", "duration": 120} ] },
      { "id": 4, "title": "Обследование ноздрей", "description": "Обследование ноздрей", "mediaType": "VIDEO",
        "multiPoint": true, "maxPoints": 2, "status": "ACTIVE", "byDoctor": false,
        "points": [ {"pointNumber": 1, "title": "Левая ноздря", "duration": 120}, {"pointNumber": 2, "title": "Правая ноздря", "duration": 120} ] },
      { "id": 5, "title": "Обследование горла", "description": "Обследование горла", "mediaType": "VIDEO",
        "multiPoint": false, "maxPoints": 1, "status": "ACTIVE", "byDoctor": false,
        "points": [ {"pointNumber": 1, "title": "Фото / видео горла", "duration": 120} ] },
      { "id": 6, "title": "Пульс", "description": "Пульс", "dataType": "DOUBLE",
        "multiPoint": true, "maxPoints": 2, "status": "ACTIVE", "byDoctor": false,
        "points": [ {"pointNumber": 1, "title": "SpO2, %", "dataType": "DOUBLE"}, {"pointNumber": 2, "title": "Пульс", "dataType": "DOUBLE"} ] },
      { "id": 7, "title": "Обследование глаз", "description": "Обследование глаз", "mediaType": "VIDEO",
        "multiPoint": true, "maxPoints": 2, "status": "ACTIVE", "byDoctor": false,
        "points": [ {"pointNumber": 1, "title": "Правый глаз", "duration": 120}, {"pointNumber": 2, "title": "Левый глаз", "duration": 120} ] },
      { "id": 8, "title": "Произвольная аускультация", "description": "Произвольная аускультация", "mediaType": "AUDIO",
        "multiPoint": false, "maxPoints": 1, "status": "ACTIVE", "byDoctor": false,
        "points": [ {"pointNumber": 1, "title": "Точка 1", "duration": 120} ] },
      { "id": 9, "title": "Дерматоскопия", "description": "Дерматоскопия", "mediaType": "IMAGE",
        "multiPoint": false, "maxPoints": 1, "status": "ACTIVE", "byDoctor": false,
        "points": [ {"pointNumber": 1, "title": "Фото кожи"} ] }
    ]
  },
  "questionnaires": {
    "complaint": [
      { "id": "1", "title": "Общее состояние", "position": 1,
        "data": { "1": "Слабость", "2": "Повышенная температура", "3": "Головная боль" } },
      { "id": "2", "title": "Дыхание", "position": 2,
        "data": { "4": "Кашель", "5": "Одышка", "6": "Боль в груди" } },
      { "id": "3", "title": "ЛОР", "position": 3,
        "data": { "7": "Боль в горле", "8": "Заложенность носа", "9": "Боль в ухе" } }
    ],
    "decision": [
      { "id": "101", "title": "Заключение", "position": 1,
        "data": { "1": "Норма", "2": "Патология", "3": "Нужен повторный осмотр" } },
      { "id": "102", "title": "Аускультация", "position": 2, "examTypes": [1, 2, 8],
        "data": { "4": "Хрипы", "5": "Шумы" } },
      { "id": "103", "title": "ЛОР осмотр", "position": 3, "examTypes": [3, 4, 5, 7],
        "data": { "6": "Воспаление", "7": "Серная пробка" } }
    ]
  },
  "patients": [
    { "id": 501, "userId": 3, "doctorId": 7, "status": "ACTIVE", "createdAt": "2024-01-15 09:00:00",
      "profile": { "id": 502, "type": "patient",
        "data": { "fullName": "Петров Пётр Петрович", "birthDate": "1990-01-01", "gender": "male",
                  "identityNumber": "900101300126" } } }
  ],
  "messages": [
    { "id": 503, "patientId": 501, "message": "Здравствуйте! Я ваш врач, пишите сюда.", "isSystem": false,
      "isPatient": false, "isSent": true, "isRead": false, "sendDate": 1705309200000 }
  ]
}
"""
}
