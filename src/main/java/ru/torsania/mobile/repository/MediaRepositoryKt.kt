package ru.torsania.mobile.repository
